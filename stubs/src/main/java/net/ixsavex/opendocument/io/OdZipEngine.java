/*
 * Stand-in for the host utility library's OdZipEngine: writes an OpenDocument zip, "mimetype"
 * first and stored, then META-INF/manifest.xml, styles.xml and content.xml.
 */
package net.ixsavex.opendocument.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class OdZipEngine {

    private OdZipEngine() {
    }

    public static void run(OutputStream outputStream, OdZip odZip) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(outputStream);
        byte[] mimeType = odZip.getMimeType().getBytes(StandardCharsets.US_ASCII);
        ZipEntry mimeEntry = new ZipEntry("mimetype");
        mimeEntry.setMethod(ZipEntry.STORED);
        mimeEntry.setSize(mimeType.length);
        CRC32 crc = new CRC32();
        crc.update(mimeType);
        mimeEntry.setCrc(crc.getValue());
        zip.putNextEntry(mimeEntry);
        zip.write(mimeType);
        zip.closeEntry();
        StringBuilder manifest = new StringBuilder();
        manifest.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">\n");
        manifest.append(" <manifest:file-entry manifest:full-path=\"/\" manifest:version=\"1.2\" manifest:media-type=\"").append(odZip.getMimeType()).append("\"/>\n");
        if (odZip.getStylesOdSource() != null) {
            manifest.append(" <manifest:file-entry manifest:full-path=\"styles.xml\" manifest:media-type=\"text/xml\"/>\n");
        }
        manifest.append(" <manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>\n</manifest:manifest>\n");
        zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
        zip.write(manifest.toString().getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        if (odZip.getStylesOdSource() != null) {
            writeEntry(zip, "styles.xml", odZip.getStylesOdSource());
        }
        writeEntry(zip, "content.xml", odZip.getContentOdSource());
        zip.finish();
    }

    private static void writeEntry(ZipOutputStream zip, String name, OdSource odSource) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        odSource.writeStream(buffer);
        zip.putNextEntry(new ZipEntry(name));
        buffer.writeTo(zip);
        zip.closeEntry();
    }

}
