/* Stand-in for the host utility library's AppendableXMLWriter: an XMLWriter on an Appendable, one element a line, indented by four spaces a level. */
package net.ixsavex.util.xml;

import java.io.IOException;

public class AppendableXMLWriter implements XMLWriter {

    private final Appendable appendable;
    private int depth = 0;

    public AppendableXMLWriter(Appendable appendable) {
        this.appendable = appendable;
    }

    public void appendXMLDeclaration() throws IOException {
        appendable.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }

    private void indent() throws IOException {
        for (int i = 0; i < depth; i++) {
            appendable.append("    ");
        }
    }

    @Override
    public void startOpenTag(String name) throws IOException {
        indent();
        appendable.append('<').append(name);
    }

    @Override
    public void addAttribute(String name, String value) throws IOException {
        appendable.append(' ').append(name).append("=\"").append(escape(value, true)).append('"');
    }

    @Override
    public void endOpenTag() throws IOException {
        appendable.append(">\n");
        depth++;
    }

    @Override
    public void closeEmptyTag() throws IOException {
        appendable.append("/>\n");
    }

    @Override
    public void openTag(String name) throws IOException {
        startOpenTag(name);
        endOpenTag();
    }

    @Override
    public void closeTag(String name) throws IOException {
        depth--;
        indent();
        appendable.append("</").append(name).append(">\n");
    }

    @Override
    public void addSimpleElement(String name, String text) throws IOException {
        indent();
        appendable.append('<').append(name).append('>').append(escape(text, false)).append("</").append(name).append(">\n");
    }

    /**
     * Host side: a start tag with attributes already written, then a text and the end tag.
     */
    public void addTextAndClose(String name, String text) throws IOException {
        appendable.append('>').append(escape(text, false)).append("</").append(name).append(">\n");
    }

    private static String escape(String s, boolean attribute) {
        StringBuilder buf = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&':
                    buf.append("&amp;");
                    break;
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '"':
                    buf.append(attribute ? "&quot;" : "\"");
                    break;
                default:
                    buf.append(c);
            }
        }
        return buf.toString();
    }

}
