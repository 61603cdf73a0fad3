/*
 * Wraps one fiche's atlas as an HTTP response. The atlas is built eagerly in the constructor and
 * later written as UTF-8 simplegrille XML to the servlet writer.
 */
package fr.belradex.bdfext.simplegrille.export;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.cybenix.simplegrille.api.SimpleAtlas;
import net.cybenix.simplegrille.xml.SimpleGrilleXMLWriter;
import net.fichotheque.corpus.FicheMeta;
import net.ixsavex.util.servlets.ResponseHandler;

public class SimpleGrilleResponseHandler implements ResponseHandler {

    private final SimpleAtlas simpleAtlas;
    private long lastModified = -1L;

    public SimpleGrilleResponseHandler(FicheMeta ficheMeta) {
        this.simpleAtlas = SimpleGrilleExport.export(ficheMeta);
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType("application/x-simplegrille");
        // The charset is set before getWriter, since the servlet writer takes its encoding when
        // obtained.
        response.setCharacterEncoding("UTF-8");
        // try-with-resources closes the writer once the declaration and atlas are written, ending
        // the response body.
        try (PrintWriter printWriter = response.getWriter()) {
            SimpleGrilleXMLWriter xmlWriter = new SimpleGrilleXMLWriter();
            xmlWriter.setAppendable(printWriter);
            xmlWriter.setIndentLength(0);
            xmlWriter.appendXMLDeclaration();
            xmlWriter.appendSimpleGrille(this.simpleAtlas);
        }
    }

}
