/* Stand-in for the host utility library's StreamProducer: a file an output answers with. */
package net.ixsavex.util.io;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamProducer {

    public String getMimeType();

    /**
     * The charset of a text, null for binary content.
     */
    public String getCharset();

    public String getFileName();

    public void writeStream(OutputStream outputStream) throws IOException;

}
