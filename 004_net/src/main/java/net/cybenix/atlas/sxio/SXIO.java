/*
 * Packs a content source and a styles source into a zip archive of XML entries for the sx formats.
 * write opens a ZipOutputStream over the given stream and adds, in order, meta.xml, settings.xml
 * and META-INF/manifest.xml from fixed UTF-8 text, then content.xml and styles.xml from the two
 * sources. The content source's format name drives both the manifest media type and the
 * office:class of the content root. I/O failures come out as SXIOException, and an SXIOException
 * raised by a source is passed on unchanged.
 */
package net.cybenix.atlas.sxio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Classe qui assemble un flux XML document de contenu ou de modèle
 * (similaire à un document XML pur) et un flux de styles qui devra suivre
 * une DTD particulière. Écrit ensuite l'archive zip correspondante.
 */
public class SXIO {

    /**
     * Fixed meta.xml body with an empty root element, written as UTF-8 bytes by
     * writeOthersZipEntries.
     */
    static final String metaZipEntry = "<?xml version='1.0' encoding='UTF-8'?>\n"
            + "<!DOCTYPE office:document-meta PUBLIC '-//OpenOffice.org//DTD OfficeDocument 1.0//EN' 'office.dtd'>"
            + "<office:document-meta "
            + "xmlns:office='http://openoffice.org/2000/office' "
            + "xmlns:xlink='http://www.w3.org/1999/xlink' "
            + "xmlns:dc='http://purl.org/dc/elements/1.1/' "
            + "xmlns:meta='http://openoffice.org/2000/meta' "
            + "xmlns:presentation='http://openoffice.org/2000/presentation' "
            + "office:version='1.0'></office:document-meta>";
    static final String settingsZipEntry = "<?xml version='1.0' encoding='UTF-8'?>\n"
            + "<!DOCTYPE office:document-settings PUBLIC '-//OpenOffice.org//DTD OfficeDocument 1.0//EN' 'office.dtd'>"
            + "<office:document-settings "
            + "xmlns:office='http://openoffice.org/2000/office' "
            + "xmlns:xlink='http://www.w3.org/1999/xlink' "
            + "xmlns:presentation='http://openoffice.org/2000/presentation' "
            + "xmlns:config='http://openoffice.org/2001/config' "
            + "office:version='1.0'></office:document-settings>";
    /**
     * Opening part of styles.xml, up to and including the root start tag; writeStylesZipEntry
     * replaces its encoding='UTF-8' text with the styles source encoding, so the literal must keep
     * that exact spelling.
     */
    static final String startStylesZipEntry = "<?xml version='1.0' encoding='UTF-8'?>\n"
            + "<!DOCTYPE office:document-styles PUBLIC '-//OpenOffice.org//DTD OfficeDocument 1.0//EN' 'office.dtd'>"
            + "<office:document-styles "
            + "xmlns:office='http://openoffice.org/2000/office' "
            + "xmlns:style='http://openoffice.org/2000/style' "
            + "xmlns:text='http://openoffice.org/2000/text' "
            + "xmlns:table='http://openoffice.org/2000/table' "
            + "xmlns:draw='http://openoffice.org/2000/drawing' "
            + "xmlns:fo='http://www.w3.org/1999/XSL/Format' "
            + "xmlns:xlink='http://www.w3.org/1999/xlink' "
            + "xmlns:number='http://openoffice.org/2000/datastyle' "
            + "xmlns:presentation='http://openoffice.org/2000/presentation' "
            + "xmlns:svg='http://www.w3.org/2000/svg' "
            + "xmlns:chart='http://openoffice.org/2000/chart' "
            + "xmlns:dr3d='http://openoffice.org/2000/dr3d' "
            + "xmlns:math='http://www.w3.org/1998/Math/MathML' "
            + "xmlns:form='http://openoffice.org/2000/form' "
            + "xmlns:script='http://openoffice.org/2000/script' "
            + "office:version='1.0'>\n";
    /**
     * Appended after the styles source has written its body, so a styles source supplies only the
     * inner elements.
     */
    static final String endStylesZipEntry = "</office:document-styles>";

    /**
     * The FileOutputStream is created before any entry is written, so a file that cannot be opened
     * fails with FileNotFoundException rather than SXIOException.
     */
    public static boolean write(File f, SXContentSource contentSource, SXStylesSource stylesSource)
            throws SXIOException, FileNotFoundException {
        return write(new FileOutputStream(f), contentSource, stylesSource);
    }

    /**
     * Returns true once every entry is written and the zip is closed, which finishes the archive
     * and also closes fos; failure is reported only by exception.
     */
    public static boolean write(OutputStream fos, SXContentSource contentSource, SXStylesSource stylesSource)
            throws SXIOException {


        try {
            ZipOutputStream ecriturezip = new ZipOutputStream(fos);
            // getFormatName must not return null, because getSXClass and getMimeType call equals
            // on it.
            writeOthersZipEntries(ecriturezip, contentSource.getFormatName());
            writeContentZipEntry(ecriturezip, contentSource);
            writeStylesZipEntry(ecriturezip, stylesSource);
            ecriturezip.close();
            return true;
        } catch (SXIOException sxioe) {
            throw sxioe;
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }

    /**
     * Writes the optional declaration, the optional root start tag with every namespace prefix and
     * an office:class, the source body, then the end tag. needRootElement is asked before and
     * after the body, so it must give the same answer both times or the root element is left
     * unbalanced.
     */
    private static void writeContentZipEntry(ZipOutputStream zip, SXContentSource contentSource) throws IOException {
        ZipEntry entreezip = new ZipEntry("content.xml");
        zip.putNextEntry(entreezip);
        String encoding = contentSource.getEncoding();
        if (contentSource.needDeclaration()) {
            zip.write(getDeclaration(encoding));
        }
        if (contentSource.needRootElement()) {
            zip.write(("<office:document-content "
                    + "xmlns:office='http://openoffice.org/2000/office' "
                    + "xmlns:style='http://openoffice.org/2000/style' "
                    + "xmlns:text='http://openoffice.org/2000/text' "
                    + "xmlns:table='http://openoffice.org/2000/table' "
                    + "xmlns:draw='http://openoffice.org/2000/drawing' "
                    + "xmlns:fo='http://www.w3.org/1999/XSL/Format' "
                    + "xmlns:xlink='http://www.w3.org/1999/xlink' "
                    + "xmlns:number='http://openoffice.org/2000/datastyle' "
                    + "xmlns:presentation='http://openoffice.org/2000/presentation' "
                    + "xmlns:svg='http://www.w3.org/2000/svg' "
                    + "xmlns:chart='http://openoffice.org/2000/chart' "
                    + "xmlns:dr3d='http://openoffice.org/2000/dr3d' "
                    + "xmlns:math='http://www.w3.org/1998/Math/MathML' "
                    + "xmlns:form='http://openoffice.org/2000/form' "
                    + "xmlns:script='http://openoffice.org/2000/script' "
                    + "office:class='").getBytes(encoding));
            // For example, format "sxc" yields office:class='spreadsheet', and an unknown format
            // yields an empty class value.
            zip.write(SXIO.getSXClass(contentSource.getFormatName()).getBytes(encoding));
            zip.write("' office:version='1.0'>\n".getBytes(encoding));
        }
        contentSource.writeContent(zip);
        if (contentSource.needRootElement()) {
            zip.write("</office:document-content>".getBytes(encoding));
        }

        zip.closeEntry();
    }

    /**
     * Declares the given encoding and the document-content DOCTYPE; an unsupported encoding name
     * makes getBytes throw UnsupportedEncodingException, which is an IOException. The 62 is only
     * the starting buffer capacity.
     */
    private static byte[] getDeclaration(String encoding) throws IOException {
        StringBuffer buf = new StringBuffer(62);
        buf.append("<?xml version='1.0' encoding='");
        buf.append(encoding);
        buf.append("'?>\n");
        buf.append("<!DOCTYPE office:document-content PUBLIC '-//OpenOffice.org//DTD OfficeDocument 1.0//EN' 'office.dtd'>");
        return buf.toString().getBytes(encoding);
    }

    /**
     * With encoding "ISO-8859-1" the header is rewritten to declare encoding='ISO-8859-1' and
     * encoded in it, so the declaration matches the bytes the styles source writes between header
     * and closing tag.
     */
    private static void writeStylesZipEntry(ZipOutputStream zip, SXStylesSource stylesSource) throws IOException {
        ZipEntry entreezip = new ZipEntry("styles.xml");
        zip.putNextEntry(entreezip);
        String encoding = stylesSource.getEncoding();
        zip.write(startStylesZipEntry.replace("encoding='UTF-8'", "encoding='" + encoding + "'")
                .getBytes(encoding));
        stylesSource.writeStyles(zip);
        zip.write(endStylesZipEntry.getBytes(encoding));
        zip.closeEntry();
    }

    /**
     * All three fixed entries are encoded as UTF-8, the encoding their own declarations name; only
     * the manifest depends on the format.
     */
    private static void writeOthersZipEntries(ZipOutputStream zip, String formatName) throws IOException {
        ByteArrayInputStream lectureMeta =
                new ByteArrayInputStream(metaZipEntry.getBytes("UTF-8"));
        saveZipEntry(zip, lectureMeta, "meta.xml");
        ByteArrayInputStream lectureSettings =
                new ByteArrayInputStream(settingsZipEntry.getBytes("UTF-8"));
        saveZipEntry(zip, lectureSettings, "settings.xml");
        ByteArrayInputStream lectureManifest =
                new ByteArrayInputStream(getManifestZipEntry(formatName).getBytes("UTF-8"));
        saveZipEntry(zip, lectureManifest, "META-INF/manifest.xml");
    }

    private static void saveZipEntry(ZipOutputStream zip, ByteArrayInputStream is,
            String nom)
            throws IOException {
        ZipEntry entreezip = new ZipEntry(nom);
        zip.putNextEntry(entreezip);
        int n;
        int tampon = 1004;
        byte[] buffer = new byte[tampon];
        while ((n = is.read(buffer)) != -1) {
            zip.write(buffer, 0, n);
        }
        zip.closeEntry();
    }

    /**
     * Writes each string of textes into one entry, UTF-8 encoding it in slices of at most pas
     * characters. For a 2500-character string tampon goes 1000, 1000, 500, then min(1000, -500) =
     * -500 ends the loop, covering offsets 0-1000, 1000-2000 and 2000-2500; an empty string gives
     * tampon 0 and writes nothing.
     */
    private static void saveZipEntry(ZipOutputStream zip, String[] textes, String nom)
            throws IOException {
        int pas = 1000;
        ZipEntry entreezip = new ZipEntry(nom);
        zip.putNextEntry(entreezip);
        int i = 0;
        int taillePrevue;
        int q;
        int tampon;
        byte[] buffer;
        String texte;
        while (i < textes.length) {
            texte = textes[i];
            taillePrevue = texte.length();
            tampon = Math.min(pas, taillePrevue);
            q = 0;
            i++;
            while (tampon > 0) {
                buffer = texte.substring((q) * pas, (q) * pas + tampon).getBytes("UTF-8");
                zip.write(buffer);
                q++;
                tampon = Math.min(pas, taillePrevue - ((q) * pas));
            }
        }
        zip.closeEntry();
    }

    /**
     * Matching is exact and case-sensitive, so "SXW" or any other name gives the empty string.
     */
    public static String getSXClass(String formatName) {
        if (formatName.equals("sxw")) {
            return "text";
        } else if (formatName.equals("sxc")) {
            return "spreadsheet";
        } else if (formatName.equals("sxd")) {
            return "drawing";
        } else if (formatName.equals("sxi")) {
            return "presentation";
        }
        return "";
    }

    /**
     * Returns the empty string for any name other than the four listed; SXStreamTransformer treats
     * that empty result as an invalid extension.
     */
    public static String getMimeType(String formatName) {
        if (formatName.equals("sxc")) {
            return "application/vnd.sun.xml.calc";
        } else if (formatName.equals("sxw")) {
            return "application/vnd.sun.xml.writer";
        } else if (formatName.equals("sxd")) {
            return "application/vnd.sun.xml.draw";
        } else if (formatName.equals("sxi")) {
            return "application/vnd.sun.xml.impress";
        }
        return "";
    }

    /**
     * Lists the root with the format's media type, a Pictures/ folder entry and the four XML
     * entries this class writes; with an unknown format the root media type is empty.
     */
    private static String getManifestZipEntry(String formatName) {
        StringBuffer buf = new StringBuffer(100);
        buf.append("<?xml version='1.0' encoding='UTF-8'?>\n");
        buf.append("<!DOCTYPE manifest:manifest PUBLIC \"-//OpenOffice.org//DTD Manifest 1.0//EN\" \"Manifest.dtd\">\n");
        buf.append("<manifest:manifest xmlns:manifest='http://openoffice.org/2001/manifest'>\n");
        buf.append("<manifest:file-entry manifest:media-type='");
        buf.append(getMimeType(formatName));
        buf.append("' manifest:full-path='/'/>\n");
        buf.append("<manifest:file-entry manifest:media-type='' manifest:full-path='Pictures/'/>\n");
        buf.append("<manifest:file-entry manifest:media-type='text/xml' manifest:full-path='content.xml'/>\n");
        buf.append("<manifest:file-entry manifest:media-type='text/xml' manifest:full-path='styles.xml'/>\n");
        buf.append(" <manifest:file-entry manifest:media-type='text/xml' manifest:full-path='meta.xml'/>\n");
        buf.append("<manifest:file-entry manifest:media-type='text/xml' manifest:full-path='settings.xml'/>\n");
        buf.append("</manifest:manifest>\n");
        return buf.toString();
    }
}
