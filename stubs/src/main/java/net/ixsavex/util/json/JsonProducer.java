/* Stand-in for the host utility library's JsonProducer: something that writes a JSON document. */
package net.ixsavex.util.json;

import java.io.IOException;

public interface JsonProducer {

    public void writeJson(Appendable appendable) throws IOException;

}
