/* Stand-in for the host data model's ThesaurusUtils. */
package net.fichotheque.utils;

import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ThesaurusEditor;

public final class ThesaurusUtils {

    private ThesaurusUtils() {
    }

    /**
     * Orders the children of parent (null: the first level) by idalpha.
     */
    public static void sortByIdalpha(ThesaurusEditor thesaurusEditor, Motcle parent, boolean descending) {
        thesaurusEditor.sortChildrenByIdalpha(parent, descending);
    }

}
