/* Stand-in for the host utility library's StreamTransformer: turns an XML source into a file of one extension. */
package net.ixsavex.util.io;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

public interface StreamTransformer {

    public String getExtension();

    public String getMimeType();

    public void transform(Source source, OutputStream outputStream, Map<String, Object> transformerParameters, Map<String, String> outputProperties) throws TransformerException;

}
