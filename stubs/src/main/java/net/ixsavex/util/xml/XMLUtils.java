/* Stand-in for the host utility library's XMLUtils. */
package net.ixsavex.util.xml;

import java.util.ArrayList;
import java.util.List;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LangFilter;
import org.w3c.dom.Element;

import java.io.IOException;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;

public final class XMLUtils {

    private XMLUtils() {
    }

    /**
     * One &lt;lib xml:lang="fr"&gt;Texte&lt;/lib&gt; a label (read back by LabelUtils.readLabel).
     */
    public static void addLibElements(XMLWriter xmlWriter, Labels labels) throws IOException {
        for (Label label : labels) {
            xmlWriter.startOpenTag("lib");
            xmlWriter.addAttribute("xml:lang", label.getLang().toString());
            xmlWriter.endOpenTag();
            xmlWriter.addText(label.getLabelString());
            xmlWriter.closeTag("lib");
        }
    }

    /**
     * Host side: the text with &lt; &gt; &amp; and the double quote escaped (for text and
     * attribute values alike).
     */
    public static String escape(String text) {
        StringBuilder buf = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<' -> buf.append("&lt;");
                case '>' -> buf.append("&gt;");
                case '&' -> buf.append("&amp;");
                case '"' -> buf.append("&quot;");
                default -> buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Appends the text escaped as escape() does, the apostrophe too (for values between single
     * quotes).
     */
    public static void writeEscape(Appendable appendable, String text) throws IOException {
        appendable.append(escape(text).replace("'", "&apos;"));
    }

    /**
     * A writer indented by four spaces a level.
     */
    public static void appendXmlDeclaration(DefaultXMLWriter xmlWriter) throws IOException {
        xmlWriter.appendXMLDeclaration();
    }

    public static AppendableXMLWriter toXMLWriter(Appendable appendable) {
        return new AppendableXMLWriter(appendable);
    }

    /**
     * The text of the element, cleaned; null when it is blank.
     */
    public static CleanedString toCleanedString(Element element) {
        return CleanedString.newInstance(element.getTextContent());
    }

    /**
     * Only the labels whose language the filter accepts.
     */
    public static void addLibElements(XMLWriter xmlWriter, Labels labels, LangFilter langFilter) throws IOException {
        List<Label> list = new ArrayList<Label>();
        for (Label label : labels) {
            if (langFilter.accept(label.getLang())) {
                list.add(label);
            }
        }
        addLibElements(xmlWriter, new Labels(list));
    }

    /**
     * The element's text, trimmed.
     */
    public static String getData(Element element) {
        return element.getTextContent().trim();
    }

}
