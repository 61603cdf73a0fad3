/* Stand-in for the host utility library's LabelUtils: makes labels and reads them from XML. */
package net.ixsavex.util.text;

import java.text.ParseException;
import net.ixsavex.util.localisation.Lang;
import org.w3c.dom.Element;

public final class LabelUtils {

    private LabelUtils() {
    }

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

}
