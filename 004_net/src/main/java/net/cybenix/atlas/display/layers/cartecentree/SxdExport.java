/*
 * Builds a multi-page drawing document in the sxd format from one CartecentreeLayer. Each page is
 * rendered into an in-memory buffer as soon as it is added, and the color styles and box skins
 * that page uses are merged into two sets. writeContent later streams the buffered pages, and
 * writeStyles streams the styles built from those sets, so all pages must be added before either
 * is called. The layer is shared across pages, and addNavigationUnit reinitializes it before each
 * render.
 */
package net.cybenix.atlas.display.layers.cartecentree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import net.cybenix.atlas.boxes.BoxSkin;
import net.cybenix.atlas.display.SxdWriter;
import net.cybenix.atlas.session.NavigationUnit;
import net.cybenix.atlas.session.NavigationUtils;
import net.cybenix.atlas.sxio.SXContentSource;
import net.cybenix.atlas.sxio.SXIOException;
import net.cybenix.atlas.sxio.SXStylesSource;
import net.cybenix.atlas.ventilation.ColorStyle;
import net.ixsavex.util.awt.ColorUtils;
import net.ixsavex.util.xml.XMLUtils;

/**
 *
 * Utilisée pour l'export multi-pages
 */
public class SxdExport implements SXContentSource, SXStylesSource {

    public final static int SXD_WIDTH = 785;
    public final static int SXD_HEIGHT = 537;
    
    /**
     * Holds the markup of every page in the order the pages were written; writeContent copies it
     * whole.
     */
    private final StringWriter contentWriter = new StringWriter();
    private SxdWriter sxdWriter;
    
    private final StringWriter stylesWriter = new StringWriter();
    /**
     * Sets, so a style used on several pages is emitted only once; duplicates are detected through
     * ColorStyle and BoxSkin equality.
     */
    private final Set<ColorStyle> usedColorStyle = new HashSet<ColorStyle>();
    private final Set<BoxSkin> usedBoxSkin = new HashSet<BoxSkin>();
    private CartecentreeLayer cartecentreeLayer;
    private CartecentreeParameters parameters;

    /**
     * Points sxdWriter at contentWriter with an indent of 1. Both public constructors call this
     * first, so sxdWriter is set before any page is written.
     */
    private SxdExport() {
        sxdWriter = new SxdWriter();
        sxdWriter.setAppendable(contentWriter);
        sxdWriter.setIndentLength(1);
    }
    
    /**
     * Writes a first page named pageName immediately, so the export is never empty.
     */
    public SxdExport (CartecentreeLayer cartecentreeLayer, String pageName, CartecentreeParameters parameters) throws IOException {
        this();
        this.cartecentreeLayer = cartecentreeLayer;
        this.parameters = parameters;
        write(pageName);
    }

    /**
     * Writes no page; pages come only from later addNavigationUnit calls.
     */
    public SxdExport(CartecentreeLayer cartecentreeLayer, CartecentreeParameters parameters) {
        this();
        this.cartecentreeLayer = cartecentreeLayer;
        this.parameters = parameters;
    }

    /**
     * The layer is reinitialized before write because write both renders the layer and reads its
     * used styles. The page name is the navigation unit's string form.
     */
    public void addNavigationUnit(NavigationUnit navigationUnit) throws IOException {
        cartecentreeLayer.reinit(navigationUnit);
        write(NavigationUtils.toString(navigationUnit));
    }

    /**
     * Used styles are read from the layer only after the page is exported, and they are added to
     * the sets without clearing them, so the sets keep a union over all pages.
     */
    private void write(String pageName) throws IOException {
        CartecentreeLayerDisplay.exportSXDPage(cartecentreeLayer, sxdWriter, pageName, parameters);
        usedColorStyle.addAll(cartecentreeLayer.getUsedColorStyle());
        usedBoxSkin.addAll(cartecentreeLayer.getUsedBoxSkin());
    }

    //
    // implémentation de l'interface SXContentSource
    // 
    public String getEncoding() {
        return "UTF-8";
    }

    public String getFormatName() {
        return "sxd";
    }

    public boolean needDeclaration() {
        return true;
    }

    public boolean needRootElement() {
        return true;
    }

    /**
     * Wraps the buffered pages in office:body using UTF-8, which matches getEncoding. The writer
     * is flushed but not closed, which leaves the caller's stream open. Any IOException is
     * rethrown as SXIOException.
     */
    public void writeContent(OutputStream out) throws SXIOException {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write("<office:body>");
            StringBuffer buffer = contentWriter.getBuffer();
            writer.write(buffer.toString());
            writer.write("</office:body>");
            writer.flush();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }



    //
    // implémentation de l'interface SXStylesSource
    // 
    
    public void writeStyles(OutputStream out) throws SXIOException {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write("<office:styles>");
            // Base style that every color style below inherits, giving a solid 1pt stroke. Each
            // color style then sets only the stroke color.
            writer.write("<style:style style:name='special:ventilation' style:family='graphics' style:parent-style-name='standard'>\n");
            writer.write("\t<style:properties draw:stroke='solid' svg:stroke-width='1pt'/>\n");
            writer.write("</style:style>\n");
            // A HashSet has no fixed iteration order, so the order of styles in the output may
            // differ between runs.
            for (ColorStyle colorStyle : usedColorStyle) {
                writer.write("<style:style style:name='");
                // The color style name is written without escaping, unlike the skin name in
                // writeBoxSkin.
                writer.write(colorStyle.getName());
                writer.write("' style:family='graphics' style:parent-style-name='special:ventilation'>\n");
                writer.write("\t<style:properties svg:stroke-color='");
                writer.write(ColorUtils.toHexFormat(colorStyle.getColor()));
                writer.write("'/>\n");
                writer.write("</style:style>\n");
            }
            for (BoxSkin boxskin : usedBoxSkin) {
                writeBoxSkin(writer, boxskin);
            }
            // Arrow styles: special:fleche is the base, and its three children add an Arrow marker
            // 0.15cm wide at both ends, at the start only, or at the end only.
            writer.write("<style:style style:name='special:fleche' style:family='graphics' style:parent-style-name='standard'>");
            writer.write("</style:style>\n");
            writer.write("<style:style style:name='special:fleche/both' style:family='graphics' style:parent-style-name='special:fleche'>");
            writer.write("<style:properties draw:marker-end='Arrow' draw:marker-end-width='0.15cm' draw:marker-start='Arrow' draw:marker-start-width='0.15cm'/>");
            writer.write("</style:style>\n");
            writer.write("<style:style style:name='special:fleche/start' style:family='graphics' style:parent-style-name='special:fleche'>");
            writer.write("<style:properties draw:marker-start='Arrow' draw:marker-start-width='0.15cm' />");
            writer.write("</style:style>\n");
            writer.write("<style:style style:name='special:fleche/end' style:family='graphics' style:parent-style-name='special:fleche'>");
            writer.write("<style:properties draw:marker-end='Arrow' draw:marker-end-width='0.15cm' />");
            writer.write("</style:style>\n");
            writer.write("</office:styles>");
            // Fixed page setup: a landscape page master of 29.7 by 21 cm with its margins, a
            // drawing-page style with no fill, five named layers, and a Standard master page that
            // ties PM0 and dp1 together.
            writer.write("<office:automatic-styles><style:page-master style:name='PM0'><style:properties fo:margin-top='0.635cm' fo:margin-bottom='0.496cm' fo:margin-left='0.601cm' fo:margin-right='0.648cm' fo:page-width='29.7cm' fo:page-height='21cm' style:print-orientation='landscape'/></style:page-master><style:style style:name='dp1' style:family='drawing-page'><style:properties draw:background-size='border' draw:fill='none'/></style:style></office:automatic-styles><office:master-styles><draw:layer-set><draw:layer draw:name='layout'/><draw:layer draw:name='background'/><draw:layer draw:name='backgroundobjects'/><draw:layer draw:name='controls'/><draw:layer draw:name='measurelines'/></draw:layer-set><style:master-page style:name='Standard' style:page-master-name='PM0' draw:style-name='dp1'/></office:master-styles>");
            writer.flush();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }
    

    
    /**
     * Static, so it is usable without an export instance. It writes a graphics style named
     * "boite:" plus the escaped skin name, inheriting from "standard".
     */
    public static void writeBoxSkin(Writer writer, BoxSkin boxSkin) throws IOException {
        Font font = boxSkin.getFont();
        Insets marges = boxSkin.getPaddingInsets();
        String ID_PREFIX = "boite:";
        String DEFAULT_SKIN = "standard";
        writer.write("<style:style style:name='");
        writer.write(ID_PREFIX);
        XMLUtils.writeEscape(writer, boxSkin.getSkinName());
        writer.write('\'');
        writer.write(" style:family='graphics' style:parent-style-name='");
        writer.write(DEFAULT_SKIN);
        writer.write("'>\n");
        writer.write("\t<style:properties ");
        Color borderColor = boxSkin.getBorderColor();
        // A null border color produces no stroke at all. Otherwise the stroke is solid, 0pt wide,
        // in the border color.
        if (borderColor != null) {
            writer.write(" draw:stroke='solid' svg:stroke-width='0pt' svg:stroke-color='");
            writer.write(ColorUtils.toHexFormat(borderColor));
            writer.write('\'');
        } else {
            writer.write(" draw:stroke='none'");
        }
        // Only opaque skins get a solid fill with the background color; any other skin gets no
        // fill.
        if (boxSkin.isOpaque()) {
            writer.write(" draw:fill='solid' draw:fill-color='");
            writer.write(ColorUtils.toHexFormat(boxSkin.getBackgroundColor()));
            writer.write('\'');
        } else {
            writer.write(" draw:fill='none'");
        }
        writer.write(" \tfo:color='");
        writer.write(ColorUtils.toHexFormat(boxSkin.getTextColor()));
        writer.write('\'');
        writer.write(" fo:font-size='");
        writer.write(String.valueOf(font.getSize()));
        writer.write("pt'");
        // Each padding is the matching inset minus 1, in points. For example, a left inset of 5
        // gives padding-left='4pt', and an inset of 0 gives '-1pt'.
        writer.write(" fo:padding-left='");
        writer.write(String.valueOf(marges.left - 1));
        writer.write("pt'");
        writer.write(" fo:padding-top='");
        writer.write(String.valueOf(marges.top - 1));
        writer.write("pt'");
        writer.write(" fo:padding-right='");
        writer.write(String.valueOf(marges.right - 1));
        writer.write("pt'");
        writer.write(" fo:padding-bottom='");
        writer.write(String.valueOf(marges.bottom - 1));
        writer.write("pt'");
        // The font name is escaped because it sits inside a quoted attribute. The text is then
        // centred horizontally and vertically with no indent.
        writer.write(" fo:font-family='");
        XMLUtils.writeEscape(writer, font.getName());
        writer.write('\'');
        writer.write(" fo:text-align='center' draw:textarea-vertical-align='middle' ");
        writer.write(" style:font-family-generic='swiss' style:font-pitch='variable'   fo:text-indent='0pt'");
        writer.write("/>\n");
        writer.write("</style:style>\n");
    }
}
