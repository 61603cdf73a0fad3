package fr.belradex.bdfext.desmoservice.atlas.engines;

import fr.belradex.bdfext.desmoservice.atlas.BdfAtlas;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;

import java.util.Collections;
import java.util.List;

import net.fichotheque.ExistingIdException;
import net.fichotheque.FichothequeEditor;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.CroisementChange;
import net.fichotheque.croisement.Lien;
import net.fichotheque.junction.Junction;
import net.fichotheque.junction.Junctions;
import net.fichotheque.junction.Tie;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;

/**
 * How a hierarchical lien is kept: a fiche of the lienhierarchique corpus is the group of a pere
 * in a contexte; it is tied to the pere descripteur in mode "pere", to each fils in mode "fils",
 * to the contexte motcle of the grille thesaurus in mode "" (none: hors grille).
 */
public final class EngineUtils {

    private EngineUtils() {
    }

    /**
     * True when the junction holds a tie in mode "pere".
     */
    public static boolean isPere(Junction junction) {
        // Any one tie in pere mode is enough; the junction's other ties are not looked at.
        for (Tie tie : junction.getTieList()) {
            if (tie.getMode().equals(BdfAtlas.PERE_MODE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The group fiche of the pere in that contexte (null: hors grille), or null.
     */
    public static FicheMeta getLienFiche(Motcle pereMotcle, Motcle contexteMotcle, Corpus lhCorpus, Thesaurus grilleThesaurus) {
        // Walks the lienhierarchique fiches joined to the pere and keeps those where the pere is
        // tied in pere mode, not as fils. The first whose contexte matches wins.
        for (Junctions.Entry entry : lhCorpus.getFichotheque().getJunctions(pereMotcle, lhCorpus).getEntryList()) {
            if (!isPere(entry.getJunction())) {
                continue;
            }
            FicheMeta ficheMeta = (FicheMeta) entry.getSubsetItem();
            // Identity comparison. With a null contexte, this matches a group whose grille
            // junctions give no first item, which is how a hors grille group is stored.
            if (lhCorpus.getFichotheque().getJunctions(ficheMeta, grilleThesaurus).getFirstSubsetItem() == contexteMotcle) {
                return ficheMeta;
            }
        }
        return null;
    }

    /**
     * Puts the fils in the group of the pere in that contexte, creating the group fiche when there
     * is none.
     */
    public static void setLienHierarchique(FichothequeEditor fichothequeEditor, Motcle pereMotcle, Motcle contexteMotcle, Motcle filsMotcle, Corpus lhCorpus, Thesaurus grilleThesaurus, Thesaurus descripteurThesaurus) {
        FicheMeta ficheMeta = getLienFiche(pereMotcle, contexteMotcle, lhCorpus, grilleThesaurus);
        if (ficheMeta == null) {
            // Creation failures surface as an IllegalStateException; nothing has been linked yet
            // at that point.
            try {
                ficheMeta = fichothequeEditor.getCorpusEditor(lhCorpus).createFiche(-1);
            } catch (ExistingIdException | net.fichotheque.corpus.NoMasterIdException e) {
                throw new IllegalStateException(e);
            }
            link(fichothequeEditor, ficheMeta, pereMotcle, BdfAtlas.PERE_MODE);
            // A hors grille group gets no contexte lien at all, so getLienFiche finds it again
            // through the null comparison.
            if (contexteMotcle != null) {
                link(fichothequeEditor, ficheMeta, contexteMotcle, "");
            }
        }
        // Runs for a new group and for an existing one alike; the fils lien is added with weight 1
        // and no mode is removed.
        link(fichothequeEditor, ficheMeta, filsMotcle, BdfAtlas.FILS_MODE);
    }

    /**
     * Takes the fils out of the group of the pere in that contexte; a group left without fils is
     * removed. False when there was no such lien.
     */
    public static boolean removeLienHierarchique(FichothequeEditor fichothequeEditor, Motcle pereMotcle, Motcle contexteMotcle, Motcle filsMotcle, Corpus lhCorpus, Thesaurus grilleThesaurus, Thesaurus descripteurThesaurus) {
        FicheMeta ficheMeta = getLienFiche(pereMotcle, contexteMotcle, lhCorpus, grilleThesaurus);
        if (ficheMeta == null) {
            return false;
        }
        Junctions.Entry filsEntry = null;
        int filsCount = 0;
        // Counts every fils of the group while looking for this one; the count decides between
        // removing the whole fiche and removing only the lien.
        for (Junctions.Entry entry : lhCorpus.getFichotheque().getJunctions(ficheMeta, descripteurThesaurus).getEntryList()) {
            if (entry.getLienByMode(BdfAtlas.FILS_MODE) != null) {
                filsCount++;
                if (entry.getSubsetItem() == filsMotcle) {
                    filsEntry = entry;
                }
            }
        }
        // The fils is not in this group, so nothing is changed.
        if (filsEntry == null) {
            return false;
        }
        // This is the last fils, so the group fiche itself is removed and no group is left without
        // fils.
        if (filsCount == 1) {
            fichothequeEditor.getCorpusEditor(lhCorpus).removeFiche(ficheMeta);
        } else {
            fichothequeEditor.getCroisementEditor().updateCroisement(ficheMeta, filsMotcle, BdfAtlasUtils.FILSREMOVE_CROISEMENTCHANGE);
        }
        return true;
    }

    /**
     * Only adds a lien; no mode is removed.
     */
    private static void link(FichothequeEditor fichothequeEditor, FicheMeta ficheMeta, Motcle motcle, String mode) {
        fichothequeEditor.getCroisementEditor().updateCroisement(ficheMeta, motcle, toCroisementChange(null, mode));
    }

    /**
     * A change that removes the lien of one mode and puts a lien of another (weight 1); either
     * may be null.
     */
    public static CroisementChange toCroisementChange(String removedMode, String addedMode) {
        // For example, toCroisementChange(null, "fils") removes no mode and adds one lien of mode
        // "fils" with weight 1.
        List<String> removedModeList = (removedMode == null) ? Collections.emptyList() : Collections.singletonList(removedMode);
        List<Lien> lienList = (addedMode == null) ? Collections.emptyList() : Collections.singletonList(new Lien(addedMode, 1));
        return new CroisementChange() {
            @Override
            public List<String> getRemovedModeList() {
                return removedModeList;
            }

            @Override
            public List<Lien> getChangedLienList() {
                return lienList;
            }
        };
    }

}
