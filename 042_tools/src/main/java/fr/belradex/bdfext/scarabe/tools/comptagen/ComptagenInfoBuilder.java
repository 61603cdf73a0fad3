/*
 * Builds a ComptagenInfo that maps each bank's idalpha to its counterpart account in the
 * plancomptable thesaurus. build reads every fiche of the "banque" corpus together with the motcle
 * of the same id in the "banque" thesaurus. The first plancomptable croisement of the fiche
 * becomes the Compte. The resulting map answers both lookups by bank and the reverse check by
 * account number.
 */
package fr.belradex.bdfext.scarabe.tools.comptagen;

import fr.belradex.bdfext.scarabe.ScarabeSpace;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenInfo;
import fr.belradex.bdfext.scarabe.api.comptagen.Compte;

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
import net.ixsavex.util.localisation.Lang;

public class ComptagenInfoBuilder {

    private ComptagenInfoBuilder() {

    }

    /**
     * A bank flagged by ScarabeSpace.isWithoutContrepartie, or one with no plancomptable
     * croisement, gets no entry. The fiche id is used to fetch the motcle, and the result is
     * dereferenced without a null check.
     */
    public static ComptagenInfo build(AliasHolder coreAliasHolder, AliasHolder comptagenAliasHolder, Lang lang) {
        Map<String, Compte> contrepartieMap = new HashMap<String, Compte>();
        Corpus banqueCorpus = coreAliasHolder.getCorpus("banque");
        Thesaurus banqueThesaurus = coreAliasHolder.getThesaurus("banque");
        Thesaurus plancomptable = comptagenAliasHolder.getThesaurus("plancomptable");
        // One pointeur is reused and moved to each bank in turn, so it must be set before
        // getCroisements is read.
        FichePointeur banquePointeur = PointeurFactory.newFichePointeur(banqueCorpus);
        for (FicheMeta banque : banqueCorpus.getFicheMetaList()) {
            Motcle banqueMotcle = banqueThesaurus.getMotcleById(banque.getId());
            String idalpha = banqueMotcle.getIdalpha();
            boolean withoutContrepartie = ScarabeSpace.isWithoutContrepartie(banqueMotcle);
            if (!withoutContrepartie) {
                banquePointeur.setCurrentSubsetItem(banque);
                Croisements planCroisements = banquePointeur.getCroisements(plancomptable);
                // Only the first crossed plancomptable motcle counts; any further croisements are
                // ignored.
                Motcle motcle = (Motcle) planCroisements.getFirstSubsetItem();
                if (motcle != null) {
                    Compte compte = ComptagenUtils.toCompte(motcle, lang);
                    // If two banks share an idalpha, the later one replaces the earlier entry.
                    contrepartieMap.put(idalpha, compte);
                }
            }
        }
        return new InternalComptagenInfo(contrepartieMap);
    }


    private static class InternalComptagenInfo implements ComptagenInfo {

        private final Map<String, Compte> contrepartieMap;

        private InternalComptagenInfo(Map<String, Compte> contrepartieMap) {
            this.contrepartieMap = contrepartieMap;
        }

        @Override
        public Compte getContrepartie(String banqueIdalpha) {
            // Returns null for an unknown bank or one that was skipped during build.
            return contrepartieMap.get(banqueIdalpha);
        }

        @Override
        public boolean isContrepartie(String compteIdalpha) {
            // Scans every counterpart in turn and returns true on the first Compte whose numero
            // equals the argument. Because numero comes from the plancomptable motcle's idalpha,
            // this tests whether any bank uses that account.
            for (Compte contrepartie : contrepartieMap.values()) {
                if (contrepartie.getNumero().equals(compteIdalpha)) {
                    return true;
                }
            }
            return false;
        }


    }

}
