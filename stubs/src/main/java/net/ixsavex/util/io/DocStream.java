/* Stand-in for the host utility library's DocStream: a document that can be read. */
package net.ixsavex.util.io;

import java.io.IOException;
import java.io.InputStream;

public interface DocStream {

    public InputStream getInputStream() throws IOException;

}
