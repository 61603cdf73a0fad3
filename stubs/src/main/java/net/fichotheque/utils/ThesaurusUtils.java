/* Stand-in for the host data model's ThesaurusUtils. */
package net.fichotheque.utils;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.localisation.Lang;

public final class ThesaurusUtils {

    private ThesaurusUtils() {
    }

    /**
     * The label in that language, else the first label, else the idalpha, else the id.
     */
    public static String getMotcleLabelString(Motcle motcle, Lang lang) {
        String label = motcle.getLabelMap().get(lang);
        if (label == null) {
            label = motcle.getLabelMap().values().stream().findFirst().orElse(null);
        }
        if (label == null) {
            label = (motcle.getIdalpha() != null) ? motcle.getIdalpha() : String.valueOf(motcle.getId());
        }
        return label;
    }

}
