/*
 * Lists, as one text line, every fiche linked to a given fiche across all corpora. The corpus name
 * and id come from the instruction map. A missing or non-numeric value raises
 * UtilsInstructionException, while an unknown corpus or fiche is returned as a message.
 */
package fr.belradex.bdfext.utils.instructions;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.junction.Junctions;
import net.fichotheque.junction.Tie;

public class ListeLiage extends UtilsInstruction {

    public ListeLiage() {

    }

    @Override
    public Object runInstruction() {
        String corpusName = instructionMap.get("corpus");
        if (corpusName == null) {
            throw new UtilsInstructionException("corpus non défini");
        }
        Corpus corpus = fichotheque.getCorpus(corpusName);
        if (corpus == null) {
            return "Corpus inconnu : " + corpusName;
        }
        String idString = instructionMap.get("id");
        if (idString == null) {
            throw new UtilsInstructionException("id non défini");
        }
        int id = -1;
        try {
            id = Integer.parseInt(idString);
        } catch (NumberFormatException nfe) {
            throw new UtilsInstructionException("id n'est pas un entier : " + idString);
        }
        FicheMeta ficheMeta = corpus.getFicheMetaById(id);
        if (ficheMeta == null) {
            return "Fiche inconnue : " + idString;
        }
        StringBuilder buf = new StringBuilder();
        // Each linked fiche is written as corpus/id<ties>; with the ties separated by commas, each
        // as mode/weight, or the weight alone when the mode is empty. For example
        // "notes/12<lien/1,3>; ".
        for (Corpus other : fichotheque.getCorpusList()) {
            Junctions ficheJunctions = fichotheque.getJunctions(ficheMeta, other);
            String prefixe = other.getSubsetName() + "/";
            for (Junctions.Entry entry : ficheJunctions.getEntryList()) {
                // The cast assumes every entry of a junction with a corpus is a fiche.
                FicheMeta otherFiche = (FicheMeta) entry.getSubsetItem();
                buf.append(prefixe);
                buf.append(otherFiche.getId());
                buf.append('<');
                boolean next = false;
                for (Tie tie : entry.getJunction().getTieList()) {
                    if (next) {
                        buf.append(',');
                    } else {
                        next = true;
                    }
                    String mode = tie.getMode();
                    if (!mode.isEmpty()) {
                        buf.append(mode);
                        buf.append('/');
                    }
                    buf.append(tie.getWeight());
                }
                buf.append('>');
                buf.append("; ");
            }
        }
        return buf.toString();
    }

}
