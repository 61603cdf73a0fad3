/* Stand-in for the host utility library's LabelUtils. */
package net.ixsavex.util.text;

import net.ixsavex.util.localisation.Lang;

public final class LabelUtils {

    private LabelUtils() {
    }

    /**
     * The label in that language, else in its language part ("fr" for "fr-CA"), else null.
     */
    public static Label getLangPartCheckedLabel(Labels labels, Lang lang) {
        if (labels == null) {
            return null;
        }
        Label label = labels.getLabel(lang);
        String code = lang.toString();
        int idx = code.indexOf('-');
        if ((label == null) && (idx != -1)) {
            label = labels.getLabel(Lang.build(code.substring(0, idx)));
        }
        return label;
    }

}
