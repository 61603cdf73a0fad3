/* Stand-in for the host utility library's AppendableXMLWriter: a DefaultXMLWriter on an Appendable, indented by four spaces a level. */
package net.ixsavex.util.xml;

public class AppendableXMLWriter extends DefaultXMLWriter {

    public AppendableXMLWriter(Appendable appendable) {
        setAppendable(appendable);
        setIndentLength(4);
    }

}
