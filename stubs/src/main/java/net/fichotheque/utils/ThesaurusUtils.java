/* Stand-in for the host data model's ThesaurusUtils. */
package net.fichotheque.utils;

import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.ThesaurusEditor;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;

public final class ThesaurusUtils {

    private ThesaurusUtils() {
    }

    /**
     * The label in that language (or its language part), else the idalpha, else the id.
     */
    /**
     * Puts the changed labels, removes the removed languages.
     */
    public static void changeMotcleLabels(ThesaurusEditor thesaurusEditor, Motcle motcle, net.ixsavex.util.text.LabelChange labelChange) {
        for (net.ixsavex.util.text.Label label : labelChange.getChangedLabels()) {
            thesaurusEditor.putLabel(motcle, label.getLang(), net.ixsavex.util.text.CleanedString.newInstance(label.getLabelString()));
        }
        for (Lang lang : labelChange.getRemovedLangList()) {
            thesaurusEditor.removeLabel(motcle, lang);
        }
    }

    public static String getMotcleTitle(Motcle motcle, Lang lang) {
        Label label = LabelUtils.getLangPartCheckedLabel(motcle.getLabels(), lang);
        if (label != null) {
            return label.getLabelString();
        }
        return (motcle.getIdalpha() != null) ? motcle.getIdalpha() : String.valueOf(motcle.getId());
    }

    /**
     * The same as getMotcleTitle.
     */
    public static String getMotcleLabelString(Motcle motcle, Lang lang) {
        return getMotcleTitle(motcle, lang);
    }

    /**
     * Orders the children of parent (null: the first level) by idalpha.
     */
    public static void sortByIdalpha(ThesaurusEditor thesaurusEditor, Motcle parent, boolean descending) {
        thesaurusEditor.sortChildrenByIdalpha(parent, descending);
    }

    /**
     * The first motcle of the thesaurus in depth-first order, null when it is empty.
     */
    public static Motcle getFirst(net.fichotheque.thesaurus.Thesaurus thesaurus) {
        java.util.List<Motcle> list = thesaurus.getFirstLevelList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The next motcle in depth-first order (first child, else next sibling of it or of an
     * ancestor), null after the last.
     */
    public static Motcle getNext(Motcle motcle) {
        if (!motcle.getChildList().isEmpty()) {
            return motcle.getChildList().get(0);
        }
        Motcle current = motcle;
        while (current != null) {
            Motcle parent = current.getParent();
            java.util.List<Motcle> siblings = (parent == null) ? current.getSubset().getFirstLevelList() : parent.getChildList();
            int idx = siblings.indexOf(current);
            if (idx + 1 < siblings.size()) {
                return siblings.get(idx + 1);
            }
            current = parent;
        }
        return null;
    }

}
