/*
 * Turns an XML source into a zipped sx document of one format, using a styles.xml and a
 * content.xsl stylesheet read from a directory. buildFromDirectory checks both resources, copies
 * the styles to a temporary file and compiles the stylesheet once into Templates; it must succeed
 * before transform is used. Each transform call builds a fresh Transformer, hands its output as
 * content.xml and the temporary styles file as styles.xml to SXIO, and reports any failure as a
 * TransformerException.
 */
package net.cybenix.atlas.sxio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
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
    private Templates contentTemplate;

    private SXStreamTransformer(String extension, String mimeType) {
        this.extension = extension;
        this.mimeType = mimeType;
    }

    /**
     * Copies the styles into a new temporary file that later transforms reread; the
     * try-with-resources closes only the output, and the caller closes the input.
     */
    private void initStyles(InputStream stylesInputStream) throws IOException {
        stylesFile = File.createTempFile("styles", ".xml");
        try (OutputStream os = new FileOutputStream(stylesFile)) {
            IOUtils.copy(stylesInputStream, os);
        }
    }

    private void initTemplates(Source source) throws TransformerException {
        final TransformerFactory tFactory = TransformerFactory.newInstance();
        contentTemplate = tFactory.newTemplates(source);

    }

    /**
     * Returns null rather than throwing when a resource is missing, is a directory or fails to
     * compile; each such problem goes to the error handler, and both files are checked even after
     * one fails so every problem is reported. An unknown extension throws
     * IllegalArgumentException, and an I/O error while copying styles propagates as IOException.
     */
    public static SXStreamTransformer buildFromDirectory(String extension, File sxDirectory, StreamTransformerErrorHandler streamTransformerErrorHandler) throws IOException {
        String mimeType = SXIO.getMimeType(extension);
        if (mimeType.length() == 0) {
            throw new IllegalArgumentException("wrong extension = " + extension);
        }
        SXStreamTransformer sxStreamTransformer = new SXStreamTransformer(extension, mimeType);
        File stylesFile = new File(sxDirectory, "styles.xml");
        File contentFile = new File(sxDirectory, "content.xsl");
        boolean error = false;
        if (!stylesFile.exists()) {
            streamTransformerErrorHandler.missingResourceError(stylesFile.toURI().toString());
            error = true;
        } else if (stylesFile.isDirectory()) {
            streamTransformerErrorHandler.missingResourceError(stylesFile.toURI().toString());
            error = true;
        } else {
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

    public String getExtension() {
        return extension;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void transform(Source source, OutputStream outputStream, Map<String, Object> transformerParameters) throws TransformerException {
        // Templates is compiled once and shared, but a Transformer carries its own parameters, so
        // a new one per call keeps calls independent; a null parameter map fails at the loop.
        Transformer transformer = contentTemplate.newTransformer();
        for (Map.Entry<String, Object> entry : transformerParameters.entrySet()) {
            transformer.setParameter(entry.getKey(), entry.getValue());
        }
        SXContentSource sxContentSource = new TransformSXContentSource(extension, transformer, source);
        // A new styles source per call reopens the temporary file, since each source closes its
        // stream after copying.
        SXStylesSource sxStylesSource = new InputStreamSXStylesSource(stylesFile, "UTF-8");
        try {
            SXIO.write(outputStream, sxContentSource, sxStylesSource);
        } catch (SXIOException sxioe) {
            // SXIOException wraps the original failure, so its cause is rethrown as is when it is
            // already a TransformerException and wrapped otherwise.
            Throwable exception = sxioe.getCause();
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
