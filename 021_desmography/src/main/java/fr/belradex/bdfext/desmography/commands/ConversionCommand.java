/*
 * Admin command that copies the parent links of the atlas term thesaurus into hierarchy relations
 * through a RelationEditor, in one edit session, then reports how many it added. checkParameters
 * fetches the atlas from the request and checks subset admin rights on its thesaurus before
 * doCommand runs.
 */
package fr.belradex.bdfext.desmography.commands;

import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;
import fr.belradex.bdfext.desmography.atlas.RelationEditor;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import java.util.Collections;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;


/**
 * Converts the tree of the term thesaurus into atlas relations: each motcle with a parent gets a
 * hierarchy (the parent superior, the motcle inferior, no sector) unless it already has one.
 */
public class ConversionCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "Conversion";
    private Atlas atlas;

    public ConversionCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        atlas = DesmographyUtils.getAtlas(bdfServer, requestMap);
        checkSubsetAdmin(atlas.getTermThesaurus());
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        int count = 0;
        try (EditSession session = startEditSession(Desmography.DOMAIN, COMMANDNAME)) {
            RelationEditor relationEditor = RelationEditor.newInstance(this, session.getFichothequeEditor(), atlas);
            for (Motcle motcle : atlas.getTermThesaurus().getMotcleList()) {
                Motcle parent = motcle.getParent();
                // Root motcles have no parent and are skipped. A pair that already has a standard
                // hierarchy with no sector is skipped too, so existing relations are not
                // duplicated.
                if ((parent != null) && (AtlasUtils.getStandardHierarchyRelation(atlas, parent, motcle, Collections.emptyList()) == null)) {
                    relationEditor.addHierarchy(Collections.singletonList(parent), Collections.singletonList(motcle), Collections.emptyList());
                    // Only added hierarchies are counted. With ten motcles, two of them roots and
                    // three already linked, the done message reports five.
                    count++;
                }
            }
        }
        setDone("_ done.desmography.conversion", count);
    }

}
