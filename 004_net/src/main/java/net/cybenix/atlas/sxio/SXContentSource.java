/*
 * Supplies the content.xml body and its encoding, and says whether SXIO adds the declaration and
 * root element.
 */
package net.cybenix.atlas.sxio;

import java.io.OutputStream;

public interface SXContentSource {

    public String getFormatName();

    public String getEncoding();

    public void writeContent(OutputStream os) throws SXIOException;

    public boolean needDeclaration();

    public boolean needRootElement();
}
