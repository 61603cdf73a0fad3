/*
 * Describes a user for the pages, built on demand by getIcyceUser. That method scans the
 * conference corpus for fiches owned by the user's redacteur and records their ids in corpus
 * order. It then picks one level, with fichotheque admin first, then conference owner, then
 * visitor. GroupementPays reads the stored ids back by index to list the user's conferences.
 */
package fr.belradex.bdfext.icyce;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.roles.PermissionSummaryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.utils.SphereUtils;

/**
 * A user as the pages see it: its conferences (the fiches of the conference corpus it is a
 * redacteur of, whose ids are those of their conference motcles) and its level.
 */
public class IcyceUser implements IcyceUserConstants {

    private final List<Integer> conferenceIdList;
    private final int userLevel;

    private IcyceUser(List<Integer> conferenceIdList, int userLevel) {
        this.conferenceIdList = conferenceIdList;
        this.userLevel = userLevel;
    }

    public static IcyceUser getIcyceUser(BdfServer bdfServer, BdfUser bdfUser) {
        List<Integer> conferenceIdList = new ArrayList<Integer>();
        Corpus confCorpus = IcyceUtils.getConfCorpus(bdfServer.getFichotheque());
        // Without a conference corpus the list stays empty, so a non-admin user ends at
        // VISITOR_LEVEL.
        if (confCorpus != null) {
            for (FicheMeta ficheMeta : confCorpus.getFicheMetaList()) {
                if (SphereUtils.ownsToRedacteur(ficheMeta, bdfUser.getRedacteur())) {
                    conferenceIdList.add(ficheMeta.getId());
                }
            }
        }
        int userLevel;
        // The admin test comes first, so an admin with conferences still gets SPHERE_LEVEL and
        // keeps its conference list.
        if (PermissionSummaryBuilder.build(bdfServer, bdfUser).isFichothequeAdmin()) {
            userLevel = SPHERE_LEVEL;
        } else if (!conferenceIdList.isEmpty()) {
            userLevel = CONFERENCE_LEVEL;
        } else {
            userLevel = VISITOR_LEVEL;
        }
        return new IcyceUser(conferenceIdList, userLevel);
    }

    public int getConferenceCount() {
        return conferenceIdList.size();
    }

    /**
     * The index must be within 0 to getConferenceCount()-1.
     */
    public int getConferenceId(int index) {
        return conferenceIdList.get(index);
    }

    public int getUserLevel() {
        return userLevel;
    }

}
