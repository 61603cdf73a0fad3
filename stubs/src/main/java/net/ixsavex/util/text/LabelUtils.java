/* Stand-in for the host utility library's LabelUtils: makes labels and reads them from XML. */
package net.ixsavex.util.text;

import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.misc.DefBuilder;
import java.io.IOException;
import java.text.ParseException;
import net.ixsavex.util.localisation.Lang;
import org.w3c.dom.Element;

public final class LabelUtils {

    private LabelUtils() {
    }

    public final static LabelChange EMPTY_LABELCHANGE = new LabelChange(java.util.List.of(), java.util.List.of());

    public static Label toLabel(Lang lang, CleanedString cleanedString) {
        return new Label(lang, cleanedString.toString());
    }

    /**
     * Reads an element such as &lt;lib xml:lang="fr"&gt;Texte&lt;/lib&gt;: null when its text is
     * blank; a missing or wrong language is a ParseException.
     */
    public static Label readLabel(Element element) throws ParseException {
        Lang lang = Lang.parse(element.getAttribute("xml:lang"));
        CleanedString cleanedString = CleanedString.newInstance(element.getTextContent());
        return (cleanedString == null) ? null : toLabel(lang, cleanedString);
    }

    /**
     * The label in that language, else in its root language ("fr" for "fr-CA"), else null.
     */
    public static Label getLangPartCheckedLabel(Labels labels, Lang lang) {
        if (labels == null) {
            return null;
        }
        String root = lang.toString().split("-")[0];
        Label rootLabel = null;
        for (Label label : labels) {
            if (label.getLang().equals(lang)) {
                return label;
            }
            if (label.getLang().toString().equals(root)) {
                rootLabel = label;
            }
        }
        return rootLabel;
    }

    /**
     * Reads a label element into the builder; false when its text is blank.
     */
    public static boolean readLabel(Element element, DefBuilder defBuilder) throws ParseException {
        Label label = readLabel(element);
        if (label == null) {
            return false;
        }
        defBuilder.putLabel(label);
        return true;
    }

    /**
     * Writes one &lt;label xml:lang="..."&gt; element a label.
     */
    public static void addLabels(XMLPart xmlPart, Labels labels) throws IOException {
        if (labels == null) {
            return;
        }
        for (Label label : labels) {
            xmlPart.startOpenTag("label");
            xmlPart.addAttribute("xml:lang", label.getLang().toString());
            xmlPart.endOpenTag();
            xmlPart.addText(label.getLabelString());
            xmlPart.closeTag("label");
        }
    }

}
