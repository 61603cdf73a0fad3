/*
 * Builds a lookup from each bank's idalpha to the idalpha of its counterpart account in the
 * "plancomptable" thesaurus, then answers queries against it. build walks every fiche of the core
 * "banque" corpus and finds the "banque" thesaurus motcle with the same id. It then reads that
 * fiche's croisements to "plancomptable". The filled map is handed to a private ComptagenInfo
 * implementation that either looks an entry up directly or scans all values.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.ScarabeSpace;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenInfo;

import java.util.HashMap;
import java.util.Map;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.pointeurs.PointeurFactory;

public class ComptagenInfoBuilder {

    private ComptagenInfoBuilder() {

    }

    public static ComptagenInfo build(AliasHolder coreAliasHolder, AliasHolder comptagenAliasHolder) {
        Map<String, String> contrepartieMap = new HashMap<String, String>();
        Corpus banqueCorpus = coreAliasHolder.getCorpus("banque");
        Thesaurus banqueThesaurus = coreAliasHolder.getThesaurus("banque");
        Thesaurus plancomptable = comptagenAliasHolder.getThesaurus("plancomptable");
        FichePointeur banquePointeur = PointeurFactory.newFichePointeur(banqueCorpus);
        for (FicheMeta banque : banqueCorpus.getFicheMetaList()) {
            Motcle banqueMotcle = banqueThesaurus.getMotcleById(banque.getId());
            String idalpha = banqueMotcle.getIdalpha();
            // Banks flagged as without counterpart are stored with an empty string rather than
            // left out, so getContrepartie returns "" for them but null for banks that have no
            // plancomptable croisement.
            boolean withoutContrepartie = ScarabeSpace.isWithoutContrepartie(banqueMotcle);
            if (withoutContrepartie) {
                contrepartieMap.put(idalpha, "");
                continue;
            }
            // The pointer is created once and reused; setting the current item must come before
            // getCroisements so the croisements read belong to this bank and not the previous one.
            banquePointeur.setCurrentSubsetItem(banque);
            Croisements planCroisements = banquePointeur.getCroisements(plancomptable);
            // Only the first linked motcle counts and further plancomptable croisements are
            // ignored; when there is none, the bank gets no map entry at all.
            Motcle motcle = (Motcle) planCroisements.getFirstSubsetItem();
            if (motcle != null) {
                contrepartieMap.put(idalpha, motcle.getIdalpha());
            }
        }
        return new InternalComptagenInfo(contrepartieMap);
    }

    private static class InternalComptagenInfo implements ComptagenInfo {

        private final Map<String, String> contrepartieMap;

        private InternalComptagenInfo(Map<String, String> contrepartieMap) {
            this.contrepartieMap = contrepartieMap;
        }

        @Override
        public String getContrepartie(String banqueIdalpha) {
            // Returns null for an unknown idalpha or a bank with no linked account, and "" for a
            // bank flagged as without counterpart.
            return contrepartieMap.get(banqueIdalpha);
        }

        @Override
        public boolean isContrepartie(String compteIdalpha) {
            // Linear scan over every stored counterpart; an empty compteIdalpha returns true as
            // soon as any bank was stored as without counterpart.
            for (String contrepartie : contrepartieMap.values()) {
                if (contrepartie.equals(compteIdalpha)) {
                    return true;
                }
            }
            return false;
        }

    }

}
