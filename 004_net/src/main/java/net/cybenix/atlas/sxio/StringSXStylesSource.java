/*
 * Supplies styles.xml from a string held in memory, encoded as UTF-8; the string holds only the
 * elements placed inside the root that SXIO writes.
 */
package net.cybenix.atlas.sxio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StringSXStylesSource implements SXStylesSource {

    String stylesBody;

    public StringSXStylesSource(String stylesBody) {
        this.stylesBody = stylesBody;
    }

    public String getEncoding() {
        return "UTF-8";
    }

    /**
     * Encoding and write errors come out as SXIOException; the body must not be null.
     */
    public void writeStyles(OutputStream os) throws SXIOException {
        try {
            ByteArrayInputStream input = new ByteArrayInputStream(stylesBody.getBytes(getEncoding()));
            byte[] buffer = new byte[1004];
            int n;
            while ((n = input.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            input.close();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }
}
