/* Stand-in for the host utility library's XmlProducer: something that writes an XML document. */
package net.ixsavex.util.xml;

import java.io.IOException;

public interface XmlProducer {

    public void writeXml(Appendable appendable) throws IOException;

}
