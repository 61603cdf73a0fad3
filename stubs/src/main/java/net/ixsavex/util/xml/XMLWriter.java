/* Stand-in for the host utility library's XMLWriter: writes XML elements one part at a time. */
package net.ixsavex.util.xml;

import java.io.IOException;

public interface XMLWriter {

    public void startOpenTag(String name) throws IOException;

    public void addAttribute(String name, String value) throws IOException;

    public void endOpenTag() throws IOException;

    public void addText(String text) throws IOException;

    public void closeTag(String name) throws IOException;

    /**
     * Closes an element; the second argument tells whether the closing tag goes on its own
     * line (the stand-in writes it the same way).
     */
    public default void closeTag(String name, boolean indentBefore) throws IOException {
        closeTag(name);
    }

}
