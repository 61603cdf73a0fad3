/* Stand-in for the host utility library's OdSource: writes one file of an OpenDocument zip. */
package net.ixsavex.opendocument.io;

import java.io.IOException;
import java.io.OutputStream;

public interface OdSource {

    public void writeStream(OutputStream outputStream) throws IOException;

}
