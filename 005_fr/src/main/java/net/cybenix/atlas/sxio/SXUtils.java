/*
 * Writes OpenDocument XML fragments to an Appendable: drawing shapes in the draw namespace,
 * spreadsheet cells in the table namespace and paragraphs in the text namespace. Each method
 * appends complete markup, except the start and end helpers, which a caller must pair and nest,
 * for example startCell, then writeP, then endCell. Attribute values are appended exactly as
 * given. Only writeP passes its text through XMLUtils.writeEscape. Nothing is buffered or
 * returned, and IOException from the Appendable propagates.
 */
package net.cybenix.atlas.sxio;

import java.awt.Point;
import java.io.IOException;

import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.xml.XMLUtils;

public class SXUtils {

    private SXUtils() {
    }

    /**
     * Geometry is in points, angles carry no unit, and the end angle is the start plus the sweep,
     * so angledebut 30 with angle 90 writes start-angle 30 and end-angle 120.
     */
    public static void writeArc(Appendable appendable, int x, int y, int width, int height, int angledebut, int angle, String layer, String style) throws IOException {
        appendable.append("<draw:ellipse draw:kind='arc' draw:style-name='");
        appendable.append(style);
        appendable.append('\'');
        appendable.append(" draw:layer='");
        appendable.append(layer);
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
        appendable.append(String.valueOf(angledebut));
        appendable.append('\'');
        appendable.append(" draw:end-angle='");
        appendable.append(String.valueOf(angle + angledebut));
        appendable.append('\'');
        appendable.append("/>");
    }

    /**
     * Both endpoints come from the Point fields, each emitted with a pt suffix.
     */
    public static void writeLine(Appendable appendable, Point debut, Point fin, String layer, String style) throws IOException {
        appendable.append("<draw:line draw:style-name='");
        appendable.append(style);
        appendable.append('\'');
        appendable.append(" draw:layer='");
        appendable.append(layer);
        appendable.append('\'');
        appendable.append(" svg:x1='");
        appendable.append(String.valueOf(debut.x));
        appendable.append("pt'");
        appendable.append(" svg:y1='");
        appendable.append(String.valueOf(debut.y));
        appendable.append("pt'");
        appendable.append(" svg:x2='");
        appendable.append(String.valueOf(fin.x));
        appendable.append("pt'");
        appendable.append(" svg:y2='");
        appendable.append(String.valueOf(fin.y));
        appendable.append("pt'");
        appendable.append("/>");
    }

    /**
     * An empty cell is the start and end tags with no paragraph between them.
     */
    public static void writeEmptyCell(Appendable sb) throws IOException {
        startCell(sb);
        endCell(sb);
    }

    /**
     * The number appears twice: as the typed table:value the spreadsheet computes with, and as
     * paragraph text, so 42 gives table:value="42" and <text:p>42</text:p>.
     */
    public static void writeIntCell(Appendable sb, int nombre) throws IOException {
        sb.append("<table:table-cell table:value-type=\"float\" table:value=\"");
        sb.append(String.valueOf(nombre));
        sb.append("\">");
        writeP(sb, String.valueOf(nombre));
        endCell(sb);

    }

    /**
     * Booleans become numeric cells, true as 1 and false as 0.
     */
    public static void writeBooleanCell(Appendable sb, boolean value) throws IOException {
        int nombre;
        if (value) {
            nombre = 1;
        } else {
            nombre = 0;
        }
        writeIntCell(sb, nombre);
    }

    public static void writeStringCell(Appendable sb, String s) throws IOException {
        startCell(sb);
        writeP(sb, s);
        endCell(sb);
    }

    public static void startCell(Appendable sb) throws IOException {
        sb.append("<table:table-cell>");
    }


    public static void endCell(Appendable sb) throws IOException {
        sb.append("</table:table-cell>");
    }

    public static void startP(Appendable sb) throws IOException {
        sb.append("<text:p>");
    }

    public static void endP(Appendable sb) throws IOException {
        sb.append("</text:p>");
    }

    /**
     * A null string yields an empty paragraph rather than the text "null".
     */
    public static void writeP(Appendable sb, String s) throws IOException {
        sb.append("<text:p>");
        if (s != null) {
            XMLUtils.writeEscape(sb, s);
        }
        sb.append("</text:p>");
    }

    /**
     * Delegates with the ISO form of the fuzzy date, so both overloads emit identical markup.
     */
    public static void writeDate(Appendable sb, FuzzyDate date) throws IOException {
        writeDate(sb, date.toISOString());
    }

    public static void writeDate(Appendable sb, String iso) throws IOException {
        // The cell always uses style "c0". The ISO string fills both table:date-value and the cell
        // content directly, without a text:p wrapper.
        sb.append("<table:table-cell table:value-type=\"date\" table:style-name=\"c0\" table:date-value=\"");
        sb.append(iso);
        sb.append("\">");
        sb.append(iso);
        sb.append("</table:table-cell>");
    }

    /**
     * Emits a single space element whose text:c count is nombre.
     */
    public static void writeSpace(Appendable sb, int nombre) throws IOException {
        sb.append("<text:s text:c=\"");
        sb.append(String.valueOf(nombre));
        sb.append("\"/>");
    }

    /**
     * Appends nothing and ignores its argument.
     */
    public static void startGroup(Appendable sb) {
    }
}
