/* Stand-in for the host utility library's XMLPart: base of the classes that write one part of a document through an XMLWriter. */
package net.ixsavex.util.xml;

import java.io.IOException;

public class XMLPart implements XMLWriter {

    private final XMLWriter xmlWriter;
    private String startedName;

    public XMLPart(XMLWriter xmlWriter) {
        this.xmlWriter = xmlWriter;
    }

    public XMLWriter getXMLWriter() {
        return xmlWriter;
    }

    @Override
    public void startOpenTag(String name) throws IOException {
        startedName = name;
        xmlWriter.startOpenTag(name);
    }

    @Override
    public void addAttribute(String name, String value) throws IOException {
        xmlWriter.addAttribute(name, value);
    }

    public void addAttribute(String name, int value) throws IOException {
        xmlWriter.addAttribute(name, String.valueOf(value));
    }

    @Override
    public void endOpenTag() throws IOException {
        xmlWriter.endOpenTag();
    }

    @Override
    public void addText(String text) throws IOException {
        xmlWriter.addText(text);
    }

    @Override
    public void closeTag(String name) throws IOException {
        xmlWriter.closeTag(name);
    }

    /**
     * Ends a start tag as an empty element (&lt;name .../&gt;).
     */
    public void closeEmptyTag() throws IOException {
        if (xmlWriter instanceof DefaultXMLWriter) {
            ((DefaultXMLWriter) xmlWriter).closeEmptyTag();
        } else if (xmlWriter instanceof XMLPart) {
            ((XMLPart) xmlWriter).closeEmptyTag();
        } else {
            xmlWriter.endOpenTag();
            xmlWriter.closeTag(startedName);
        }
    }

    public void openTag(String name) throws IOException {
        xmlWriter.startOpenTag(name);
        xmlWriter.endOpenTag();
    }

    public void addEmptyElement(String name) throws IOException {
        startOpenTag(name);
        closeEmptyTag();
    }

    public void addSimpleElement(String name, String text) throws IOException {
        xmlWriter.startOpenTag(name);
        xmlWriter.endOpenTag();
        xmlWriter.addText(text);
        xmlWriter.closeTag(name);
    }

}
