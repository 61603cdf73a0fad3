/*
 * Builds a stream transformer from a directory holding styles.xml and content.xsl, then uses it to
 * write XML sources to output through SXIO.write. buildFromDirectory checks both files, copies the
 * styles into a temporary file and compiles the stylesheet into reusable Templates. If any of
 * these steps fails, it reports the problem to the error handler and returns null. Each transform
 * call makes a fresh Transformer from those Templates, sets the given parameters and passes the
 * transformed content with the copied styles to SXIO.write.
 */
package net.cybenix.atlas.sxio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.io.StreamTransformerErrorHandler;

public class SXStreamTransformer implements StreamTransformer {

    private final String extension;
    private final String mimeType;
    private File stylesFile;
    /**
     * The stylesheet is compiled once here, and every transform call reuses it to create a new
     * Transformer.
     */
    private javax.xml.transform.Templates contentTemplate;

    /**
     * Private, so instances come only from buildFromDirectory, which fills the styles and template
     * fields.
     */
    private SXStreamTransformer(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    // Copies the styles into a temporary file so they can be reread on each transform
    private void initStyles(InputStream stylesInputStream) throws IOException {
        stylesFile = File.createTempFile("styles", ".xml");
        try (OutputStream os = new FileOutputStream(stylesFile)) {
            IOUtils.copy(stylesInputStream, os);
        }
    }

    private void initTemplates(javax.xml.transform.Source source) throws TransformerException {
        TransformerFactory tFactory = TransformerFactory.newInstance();
        contentTemplate = tFactory.newTemplates(source);
    }

    public static SXStreamTransformer buildFromDirectory(String extension, File sxDirectory, StreamTransformerErrorHandler streamTransformerErrorHandler) throws IOException {
        // An empty mime type means the extension is rejected before either file is looked at.
        String mimeType = SXIO.getMimeType(extension);
        if (mimeType.length() == 0) {
            throw new IllegalArgumentException("wrong extension = " + extension);
        }
        SXStreamTransformer sxStreamTransformer = new SXStreamTransformer(extension, mimeType);
        File stylesFile = new File(sxDirectory, "styles.xml");
        File contentFile = new File(sxDirectory, "content.xsl");
        // The flag lets both files be checked before returning, so if both are missing the handler
        // gets two missingResourceError calls, then null is returned.
        boolean error = false;
        if (!stylesFile.exists()) {
            streamTransformerErrorHandler.missingResourceError(stylesFile.toURI().toString());
            error = true;
        } else if (stylesFile.isDirectory()) {
            streamTransformerErrorHandler.missingResourceError(stylesFile.toURI().toString());
            error = true;
        } else {
            // An IOException while copying is thrown to the caller rather than sent to the error
            // handler.
            try (FileInputStream is = new FileInputStream(stylesFile)) {
                sxStreamTransformer.initStyles(is);
            }
        }
        if (!contentFile.exists()) {
            streamTransformerErrorHandler.missingResourceError(contentFile.toURI().toString());
            error = true;
        } else if (contentFile.isDirectory()) {
            streamTransformerErrorHandler.missingResourceError(contentFile.toURI().toString());
            error = true;
        } else {
            try {
                // Stylesheet compile errors go to the handler as transformerError instead of being
                // thrown.
                sxStreamTransformer.initTemplates(new StreamSource(contentFile));
            } catch (TransformerException te) {
                streamTransformerErrorHandler.transformerError(te);
                error = true;
            }
        }

        if (error) {
            return null;
        }
        return sxStreamTransformer;
    }


    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void transform(javax.xml.transform.Source source, OutputStream outputStream, Map<String, Object> transformerParameters, Map<String, String> outputProperties) throws TransformerException {
        // A new Transformer is made per call because JAXP Transformers are not thread-safe, while
        // Templates can be shared.
        Transformer transformer = contentTemplate.newTransformer();
        for (Map.Entry<String, Object> entry : transformerParameters.entrySet()) {
            transformer.setParameter(entry.getKey(), entry.getValue());
        }
        SXContentSource sxContentSource = new TransformSXContentSource(extension, transformer, source);
        // The styles are reread from the temporary file on every call and decoded as UTF-8.
        SXStylesSource sxStylesSource = new InputStreamSXStylesSource(stylesFile, "UTF-8");
        try {
            SXIO.write(outputStream, sxContentSource, sxStylesSource);
        } catch (SXIOException sxioe) {
            // Unwrap the underlying cause when there is one
            Throwable exception = sxioe.getCause();
            // The cause is rethrown as is when it is already a TransformerException; any other
            // cause, or the SXIOException itself, is wrapped.
            if (exception != null) {
                if (exception instanceof TransformerException) {
                    throw (TransformerException) exception;
                } else {
                    throw new TransformerException(exception);
                }
            } else {
                throw new TransformerException(sxioe);
            }
        }
    }

}
