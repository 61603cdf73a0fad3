/*
 * Appends SX XML fragments as text to any Appendable: drawing shapes measured in points, and
 * spreadsheet cells holding numbers, text or dates. Each method writes a single element or one
 * pair of tags and relies on the surrounding document to declare the draw, svg, table and text
 * prefixes.
 */
package net.cybenix.atlas.sxio;

import java.awt.Point;
import java.io.IOException;

import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.xml.XMLUtils;

/**
 * Méthodes statiques d'écriture d'éléments XML de dessin et de cellules
 * de tableur au format SX.
 */
public class SXUtils {

    /**
     * Private, so this class of static methods is never instantiated.
     */
    private SXUtils() {
    }

    /**
     * Writes an arc-kind ellipse whose box is given in points. The end angle is start plus sweep:
     * startAngle 30 and arcAngle 90 give draw:start-angle='30' and draw:end-angle='120'.
     */
    public static void writeArc(Appendable appendable, int x, int y, int width, int height,
            int startAngle, int arcAngle, String layerName, String styleName) throws IOException {
        // Un Arc dans les coordonnées réelles de la classe Java Graphics.
        appendable.append("<draw:ellipse draw:kind='arc' draw:style-name='");
        appendable.append(styleName);
        appendable.append('\'');
        appendable.append(" draw:layer='");
        appendable.append(layerName);
        appendable.append('\'');
        appendable.append(" svg:width='");
        appendable.append(String.valueOf(width));
        appendable.append("pt'");
        appendable.append(" svg:height='");
        appendable.append(String.valueOf(height));
        appendable.append("pt'");
        appendable.append(" svg:x='");
        appendable.append(String.valueOf(x));
        appendable.append("pt'");
        appendable.append(" svg:y='");
        appendable.append(String.valueOf(y));
        appendable.append("pt'");
        appendable.append(" draw:start-angle='");
        appendable.append(String.valueOf(startAngle));
        appendable.append('\'');
        appendable.append(" draw:end-angle='");
        appendable.append(String.valueOf(arcAngle + startAngle));
        appendable.append('\'');
        appendable.append("/>");
    }

    /**
     * Ecrit un segment de droite.
     */
    public static void writeLine(Appendable appendable, Point A, Point B,
            String layerName, String styleName) throws IOException {
        // Endpoints are written as integer points, e.g. A=(10,20) gives svg:x1='10pt' and
        // svg:y1='20pt'.
        appendable.append("<draw:line draw:style-name='");
        appendable.append(styleName);
        appendable.append('\'');
        appendable.append(" draw:layer='");
        appendable.append(layerName);
        appendable.append('\'');
        appendable.append(" svg:x1='");
        appendable.append(String.valueOf(A.x));
        appendable.append("pt'");
        appendable.append(" svg:y1='");
        appendable.append(String.valueOf(A.y));
        appendable.append("pt'");
        appendable.append(" svg:x2='");
        appendable.append(String.valueOf(B.x));
        appendable.append("pt'");
        appendable.append(" svg:y2='");
        appendable.append(String.valueOf(B.y));
        appendable.append("pt'");
        appendable.append("/>");
    }
    //-----------------       Ecriture dans les cellules        ----------------//

    public static void writeEmptyCell(Appendable appendable) throws IOException {
        // An empty cell is just the start and end tags, with no paragraph.
        startCell(appendable);
        endCell(appendable);
    }

    /**
     * The number is stored twice: as a float-typed table:value and as the displayed paragraph
     * text.
     */
    public static void writeIntCell(Appendable appendable, int value) throws IOException {
        appendable.append( "<table:table-cell table:value-type=\"float\" table:value=\"");
        appendable.append(String.valueOf(value));
        appendable.append("\">");
        writeP(appendable, String.valueOf(value));        
        endCell(appendable);
    }

    public static void writeBooleanCell(Appendable appendable, boolean value) throws IOException {
        // true is stored as the numeric cell 1 and false as 0, not as a boolean-typed cell.
        int val = 0;
        if (value) {
            val = 1;
        }
        writeIntCell(appendable, val);
    }

    /**
     * The text goes through writeP, so markup characters in s come out escaped.
     */
    public static void writeStringCell(Appendable appendable, String s) throws IOException {
        startCell(appendable);
        writeP(appendable, s);
        endCell(appendable);
    }

    /**
     * startCell and endCell are separate so callers can write any content between them, and the
     * two calls must be paired.
     */
    public static void startCell(Appendable appendable) throws IOException {
        appendable.append("<table:table-cell>");
    }

    public static void endCell(Appendable appendable) throws IOException {
        appendable.append("</table:table-cell>");
    }

    public static void startP(Appendable appendable) throws IOException {
        appendable.append("<text:p>");
    }

    public static void endP(Appendable appendable) throws IOException {
        appendable.append("</text:p>");
    }
    
    /**
     * A null string gives an empty paragraph instead of failing.
     */
    public static void writeP(Appendable appendable, String s) throws IOException {
        appendable.append("<text:p>");
        if (s!=null) {
            XMLUtils.writeEscape(appendable, s);
        }
        appendable.append("</text:p>");
    }

    /**
     * Converts with toISOString and then delegates, so the result is the same as the String
     * overload given that text.
     */
    public static void writeDate(Appendable appendable, FuzzyDate date) throws IOException {
        writeDate(appendable, date.toISOString());
    }

    /**
     * The ISO string is both the date-value attribute and the visible cell text, written directly
     * without a text:p paragraph, and the cell uses the style named c0.
     */
    public static void writeDate(Appendable appendable, String isoString) throws IOException {
        appendable.append("<table:table-cell table:value-type=\"date\" table:style-name=\"c0\" table:date-value=\"");
        appendable.append(isoString);
        appendable.append("\">");
        appendable.append(isoString);
        appendable.append( "</table:table-cell>");
    }

    /**
     * text:c holds the number of spaces, e.g. 3 gives text:c="3".
     */
    public static void writeSpace(Appendable appendable, int number) throws IOException {
        appendable.append("<text:s text:c=\"");
        appendable.append(String.valueOf(number));
        appendable.append("\"/>");
    }

    public static void startGroup(Appendable appendable) {
    }
}
