/* Stand-in for the host utility library's XMLUtils. */
package net.ixsavex.util.xml;

import java.io.IOException;

import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LangFilter;
import org.w3c.dom.Element;

public final class XMLUtils {

    private XMLUtils() {
    }

    public static AppendableXMLWriter toXMLWriter(Appendable appendable) {
        return new AppendableXMLWriter(appendable);
    }

    /**
     * The text of the element, cleaned; null when it is empty.
     */
    public static CleanedString toCleanedString(Element element) {
        return CleanedString.newInstance(element.getTextContent());
    }

    /**
     * One &lt;lib xml:lang="..."&gt; element for each label.
     */
    public static void addLibElements(XMLPart xmlPart, Iterable<Label> labels) throws IOException {
        addLibElements(xmlPart, labels, null);
    }

    /**
     * Only the labels whose lang the filter accepts (all when it is null).
     */
    public static void addLibElements(XMLPart xmlPart, Iterable<Label> labels, LangFilter langFilter) throws IOException {
        for (Label label : labels) {
            if ((langFilter == null) || (langFilter.accept(label.getLang()))) {
                xmlPart.startOpenTag("lib");
                xmlPart.addAttribute("xml:lang", label.getLang().toString());
                ((AppendableXMLWriter) xmlPart.getXMLWriter()).addTextAndClose("lib", label.getLabelString());
            }
        }
    }

}
