/* Stand-in for the host utility library's XMLPart: base of the classes that write one part of a document through an XMLWriter. */
package net.ixsavex.util.xml;

import java.io.IOException;

public class XMLPart {

    private final XMLWriter xmlWriter;

    public XMLPart(XMLWriter xmlWriter) {
        this.xmlWriter = xmlWriter;
    }

    public XMLWriter getXMLWriter() {
        return xmlWriter;
    }

    public void startOpenTag(String name) throws IOException {
        xmlWriter.startOpenTag(name);
    }

    public void addAttribute(String name, String value) throws IOException {
        xmlWriter.addAttribute(name, value);
    }

    public void addAttribute(String name, int value) throws IOException {
        xmlWriter.addAttribute(name, String.valueOf(value));
    }

    public void endOpenTag() throws IOException {
        xmlWriter.endOpenTag();
    }

    public void closeEmptyTag() throws IOException {
        xmlWriter.closeEmptyTag();
    }

    public void openTag(String name) throws IOException {
        xmlWriter.openTag(name);
    }

    public void closeTag(String name) throws IOException {
        xmlWriter.closeTag(name);
    }

    /**
     * &lt;name/&gt;.
     */
    public void addEmptyElement(String name) throws IOException {
        xmlWriter.startOpenTag(name);
        xmlWriter.closeEmptyTag();
    }

    public void addSimpleElement(String name, String text) throws IOException {
        xmlWriter.addSimpleElement(name, text);
    }

}
