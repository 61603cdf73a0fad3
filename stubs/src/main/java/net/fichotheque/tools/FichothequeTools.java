/* Stand-in for the host data model's FichothequeTools. */
package net.fichotheque.tools;

import net.fichotheque.FichothequeEditor;
import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;

public final class FichothequeTools {

    private FichothequeTools() {
    }

    /**
     * Removes a fiche or a motcle with its croisements (a motcle's children move up to its
     * parent).
     */
    public static void remove(FichothequeEditor fichothequeEditor, SubsetItem subsetItem) {
        if (subsetItem instanceof FicheMeta) {
            fichothequeEditor.getCorpusEditor(((FicheMeta) subsetItem).getCorpus()).removeFiche((FicheMeta) subsetItem);
        } else if (subsetItem instanceof Motcle) {
            Motcle motcle = (Motcle) subsetItem;
            net.fichotheque.thesaurus.ThesaurusEditor thesaurusEditor = fichothequeEditor.getThesaurusEditor(motcle.getThesaurus());
            for (Motcle child : new java.util.ArrayList<Motcle>(motcle.getChildList())) {
                try {
                    thesaurusEditor.setParent(child, motcle.getParent());
                } catch (net.fichotheque.thesaurus.ParentRecursivityException pre) {
                    throw new IllegalStateException(pre);
                }
            }
            thesaurusEditor.removeMotcle(motcle);
        }
    }

}
