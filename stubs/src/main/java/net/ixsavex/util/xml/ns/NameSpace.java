/* Stand-in for the host utility library's NameSpace: an XML namespace prefix with its URI. */
package net.ixsavex.util.xml.ns;

public class NameSpace {

    public final static NameSpace XLINK_NAMESPACE = new NameSpace("xlink", "http://www.w3.org/1999/xlink");
    private final String prefix;
    private final String uri;

    public NameSpace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getUri() {
        return uri;
    }

}
