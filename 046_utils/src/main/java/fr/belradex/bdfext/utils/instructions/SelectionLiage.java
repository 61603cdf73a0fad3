/*
 * Reads the corpus name and fiche id from the path values, failing with a
 * UtilsInstructionException if either does not resolve. It then collects, corpus by corpus, the
 * fiches joined to that fiche and replaces the user's custom selection with them.
 */
package fr.belradex.bdfext.utils.instructions;

import java.util.ArrayList;
import java.util.List;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.Fiches;
import net.fichotheque.junction.Junctions;

/**
 * Puts in the user's selection the fiches linked to the fiche of the path (corpus and id, as
 * ListeLiage), by corpus.
 */
public class SelectionLiage extends UtilsInstruction {

    public SelectionLiage() {

    }

    @Override
    public Object runInstruction() {
        String corpusName = instructionMap.get("corpus");
        // A missing "corpus" value skips the lookup, so the error message then reads "Corpus
        // inconnu : null".
        Corpus corpus = (corpusName == null) ? null : fichotheque.getCorpus(corpusName);
        if (corpus == null) {
            throw new UtilsInstructionException("Corpus inconnu : " + corpusName);
        }
        String idString = instructionMap.get("id");
        FicheMeta ficheMeta;
        try {
            // Integer.parseInt also throws NumberFormatException on a null id, so a missing id
            // gets the "not an integer" message.
            ficheMeta = corpus.getFicheMetaById(Integer.parseInt(idString));
        } catch (NumberFormatException nfe) {
            throw new UtilsInstructionException("id n'est pas un entier : " + idString);
        }
        if (ficheMeta == null) {
            throw new UtilsInstructionException("Fiche inconnue : " + idString);
        }
        List<Fiches.Entry> entryList = new ArrayList<Fiches.Entry>();
        // Every corpus is scanned, the fiche's own included, in getCorpusList order.
        for (Corpus other : fichotheque.getCorpusList()) {
            List<FicheMeta> ficheMetaList = new ArrayList<FicheMeta>();
            for (Junctions.Entry entry : fichotheque.getJunctions(ficheMeta, other).getEntryList()) {
                ficheMetaList.add((FicheMeta) entry.getSubsetItem());
            }
            // A corpus with no linked fiche adds no entry, so if nothing is linked the selection
            // ends up empty.
            if (!ficheMetaList.isEmpty()) {
                entryList.add(new Fiches.Entry(other, ficheMetaList));
            }
        }
        bdfServer.getSelectionManager().setCustomSelectedFiches(bdfUser, new Fiches(entryList));
        return null;
    }

}
