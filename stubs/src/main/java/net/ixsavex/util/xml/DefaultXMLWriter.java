/*
 * Stand-in for the host utility library's DefaultXMLWriter: writes XML to an Appendable. Each
 * element starts on a new line, indented by the indent length a level (-1: all on one line).
 */
package net.ixsavex.util.xml;

import java.io.IOException;

public class DefaultXMLWriter implements XMLWriter {

    private Appendable appendable;
    private int indentLength = -1;
    private int depth = 0;
    private boolean started = false;
    private boolean childWritten = false;

    public DefaultXMLWriter() {
    }

    public void setAppendable(Appendable appendable) {
        this.appendable = appendable;
    }

    protected Appendable getAppendable() {
        return appendable;
    }

    public void setIndentLength(int indentLength) {
        this.indentLength = indentLength;
    }

    public void appendXMLDeclaration() throws IOException {
        appendable.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        started = true;
    }

    private void newLine() throws IOException {
        if ((indentLength >= 0) && started) {
            appendable.append('\n');
            for (int i = 0; i < depth * indentLength; i++) {
                appendable.append(' ');
            }
        }
        started = true;
    }

    @Override
    public void startOpenTag(String name) throws IOException {
        newLine();
        appendable.append('<').append(name);
    }

    @Override
    public void addAttribute(String name, String value) throws IOException {
        appendable.append(' ').append(name).append("=\"").append(XMLUtils.escape(value)).append('"');
    }

    public void addAttribute(String name, int value) throws IOException {
        addAttribute(name, String.valueOf(value));
    }

    @Override
    public void endOpenTag() throws IOException {
        appendable.append('>');
        depth++;
        childWritten = false;
    }

    public void closeEmptyTag() throws IOException {
        appendable.append("/>");
        childWritten = true;
    }

    public void openTag(String name) throws IOException {
        startOpenTag(name);
        endOpenTag();
    }

    @Override
    public void addText(String text) throws IOException {
        appendable.append(XMLUtils.escape(text));
    }

    @Override
    public void closeTag(String name) throws IOException {
        depth--;
        if (childWritten) {
            newLine();
        }
        appendable.append("</").append(name).append('>');
        childWritten = true;
    }

    public void addSimpleElement(String name, String value) throws IOException {
        startOpenTag(name);
        endOpenTag();
        addText(value);
        closeTag(name);
    }

}
