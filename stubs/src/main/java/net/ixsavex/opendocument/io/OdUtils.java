/* Stand-in for the host utility library's OdUtils. */
package net.ixsavex.opendocument.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import net.ixsavex.opendocument.io.odtable.StyleManager;
import net.ixsavex.util.io.TempStorageAppendable;

public final class OdUtils {

    private OdUtils() {
    }

    /**
     * Writes content.xml of a spreadsheet: the automatic styles the style manager gave out, then
     * the body (the tables written in bodyBuffer).
     */
    public static void writeSpreadSheetDocumentContent(OutputStream outputStream, TempStorageAppendable bodyBuffer, StyleManager styleManager) throws IOException {
        Writer writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        writer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        writer.append("<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\""
                + " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\""
                + " xmlns:number=\"urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0\" xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\" office:version=\"1.2\">\n");
        writer.append("<office:automatic-styles>\n");
        styleManager.appendAutomaticStyles(writer);
        writer.append("</office:automatic-styles>\n<office:body>\n<office:spreadsheet>\n");
        bodyBuffer.writeTo(writer);
        writer.append("\n</office:spreadsheet>\n</office:body>\n</office:document-content>\n");
        writer.flush();
    }

}
