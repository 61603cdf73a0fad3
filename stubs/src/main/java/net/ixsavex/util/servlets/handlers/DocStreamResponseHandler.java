/* Stand-in for the host utility library's DocStreamResponseHandler: a document sent as a download. */
package net.ixsavex.util.servlets.handlers;

import fr.belradex.bdfserver.tools.docstream.VersionDocStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.servlets.ResponseHandler;


public class DocStreamResponseHandler implements ResponseHandler {

    private final DocStream docStream;
    private String fileName;

    private DocStreamResponseHandler(DocStream docStream) {
        this.docStream = docStream;
    }

    public static DocStreamResponseHandler init(DocStream docStream) {
        return new DocStreamResponseHandler(docStream);
    }

    public DocStreamResponseHandler fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        String mimeType = "application/octet-stream";
        String charset = null;
        if (docStream instanceof VersionDocStream) {
            mimeType = ((VersionDocStream) docStream).getMimeType();
            charset = ((VersionDocStream) docStream).getCharset();
        }
        response.setContentType((charset == null) ? mimeType : mimeType + ";charset=" + charset);
        if (fileName != null) {
            response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        }
        try (InputStream inputStream = docStream.getInputStream(); OutputStream outputStream = response.getOutputStream()) {
            inputStream.transferTo(outputStream);
        }
    }

}
