/*
 * Supplies content.xml from a string held in memory, always encoded as UTF-8, with SXIO adding the
 * declaration and root element, so the string holds only the body placed inside the root.
 */
package net.cybenix.atlas.sxio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StringSXContentSource implements SXContentSource {

    String formatName;
    String contentBody;


    public StringSXContentSource(String formatName, String contentBody) {
        this.formatName = formatName;
        this.contentBody = contentBody;
    }

    public String getFormatName() {
        return formatName;
    }


    public String getEncoding() {
        return "UTF-8";
    }

    /**
     * Encodes the whole body at once and copies it in buffer-sized chunks; the body must not be
     * null.
     */
    public void writeContent(OutputStream os) throws SXIOException {
    try {
      ByteArrayInputStream input =
        new ByteArrayInputStream(contentBody.getBytes(getEncoding()));
      byte[] buffer = new byte[1004];
      int n;
      while ((n = input.read(buffer)) != -1) {
        os.write(buffer, 0, n);
      }
      input.close();
    } catch (IOException ioe) { throw new SXIOException(ioe); }
    }

    /**
     * Both flags are true, so SXIO always wraps this body in its declaration and root element.
     */
    @Override
    public boolean needDeclaration() {
      return true;
    }

    @Override
    public boolean needRootElement() {
      return true;
    }
}
