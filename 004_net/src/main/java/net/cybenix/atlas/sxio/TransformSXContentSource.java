/*
 * Wraps a JAXP Transformer and its Source as an SXContentSource, so the content is produced by
 * running the transformation straight into the stream passed to writeContent. The output encoding
 * is read from the transformer once, at construction. The transformer is then told to omit its own
 * XML declaration, while needDeclaration still answers true.
 */
package net.cybenix.atlas.sxio;

import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

public class TransformSXContentSource implements SXContentSource {

    String formatName;

    Transformer transformer;

    String encoding;

    Source source;

    public TransformSXContentSource(String formatName, Transformer transformer, Source source) {
        this.formatName = formatName;
        this.transformer = transformer;
        this.source = source;
        // Read once here, so getEncoding keeps reporting the value the transformer had when this
        // object was built.
        encoding = transformer.getOutputProperty("encoding");
        // Stops the transformer from writing an XML declaration at the start of the stream it
        // writes into.
        transformer.setOutputProperty("omit-xml-declaration", "yes");
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public boolean needDeclaration() {
        return true;
    }

    @Override
    public boolean needRootElement() {
        return false;
    }

    @Override
    public void writeContent(OutputStream outputStream) throws SXIOException {
        try {
            // A TransformerException is wrapped in SXIOException, the only checked exception this
            // method declares.
            transformer.transform(source, new StreamResult(outputStream));
        } catch (TransformerException te) {
            throw new SXIOException(te);
        }
    }

}
