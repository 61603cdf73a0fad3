/* Stand-in for the host utility library's XMLWriter: writes XML elements one tag at a time. */
package net.ixsavex.util.xml;

import java.io.IOException;

public interface XMLWriter {

    public void startOpenTag(String name) throws IOException;

    public void addAttribute(String name, String value) throws IOException;

    public void endOpenTag() throws IOException;

    public void closeEmptyTag() throws IOException;

    public void openTag(String name) throws IOException;

    public void closeTag(String name) throws IOException;

    /**
     * An element with only text: &lt;name&gt;text&lt;/name&gt;.
     */
    public void addSimpleElement(String name, String text) throws IOException;

}
