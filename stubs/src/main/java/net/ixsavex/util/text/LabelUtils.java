/* Stand-in for the host utility library's LabelUtils. */
package net.ixsavex.util.text;

import java.text.ParseException;

import net.ixsavex.util.localisation.Lang;
import org.w3c.dom.Element;

public final class LabelUtils {

    private LabelUtils() {
    }

    /**
     * The label of an element &lt;lib xml:lang="..."&gt;text&lt;/lib&gt;; null when the text is
     * empty, ParseException when the lang is wrong.
     */
    public static Label readLabel(Element element) throws ParseException {
        Lang lang = Lang.parse(element.getAttribute("xml:lang"));
        CleanedString text = CleanedString.newInstance(element.getTextContent());
        if (text == null) {
            return null;
        }
        return new Label(lang, text.toString());
    }

    /**
     * The label in the lang, else in the lang without its country part ("fr" for "fr-CA"); null
     * when there is none.
     */
    public static Label getLangPartCheckedLabel(Labels labels, Lang lang) {
        Label label = labels.getLabel(lang);
        if (label != null) {
            return label;
        }
        String code = lang.toString();
        int idx = code.indexOf('-');
        if (idx != -1) {
            return labels.getLabel(Lang.build(code.substring(0, idx)));
        }
        return null;
    }

}
