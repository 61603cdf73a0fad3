/* Stand-in for the host utility library's JsonProducer: something that writes JSON. */
package net.ixsavex.util.json;

import java.io.IOException;

public interface JsonProducer {

    public void writeJson(Appendable appendable) throws IOException;

}
