/*
 * Stand-in for the host utility library's SvgWriter: writes an SVG document, elements in the svg:
 * namespace, an element's attributes added between its start...OpenTag and endOpenTag or
 * closeEmptyTag.
 */
package net.ixsavex.util.xml.svg;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.awt.ColorUtils;
import net.ixsavex.util.xml.DefaultXMLWriter;
import net.ixsavex.util.xml.ns.NameSpace;

public class SvgWriter extends DefaultXMLWriter {

    public final static String SVG_URI = "http://www.w3.org/2000/svg";
    private final List<NameSpace> nameSpaceList = new ArrayList<NameSpace>();

    public SvgWriter() {
    }

    /**
     * Declared on the root element, so added before openSvg.
     */
    public void addNameSpace(NameSpace nameSpace) {
        nameSpaceList.add(nameSpace);
    }

    public void openSvg(int width, int height) throws IOException {
        startOpenTag("svg:svg");
        addAttribute("xmlns:svg", SVG_URI);
        for (NameSpace nameSpace : nameSpaceList) {
            addAttribute("xmlns:" + nameSpace.getPrefix(), nameSpace.getUri());
        }
        addAttribute("width", width);
        addAttribute("height", height);
        endOpenTag();
    }

    public void closeSvg() throws IOException {
        closeTag("svg:svg");
    }

    public void startGroupOpenTag() throws IOException {
        startOpenTag("svg:g");
    }

    public void closeGroup() throws IOException {
        closeTag("svg:g");
    }

    public void startAOpenTag(String href) throws IOException {
        startOpenTag("svg:a");
        addAttribute("xlink:href", href);
    }

    public void closeA() throws IOException {
        closeTag("svg:a");
    }

    public void startRectOpenTag(int x, int y, int width, int height) throws IOException {
        startOpenTag("svg:rect");
        addAttribute("x", x);
        addAttribute("y", y);
        addAttribute("width", width);
        addAttribute("height", height);
    }

    public void startLineOpenTag(int x1, int y1, int x2, int y2) throws IOException {
        startOpenTag("svg:line");
        addAttribute("x1", x1);
        addAttribute("y1", y1);
        addAttribute("x2", x2);
        addAttribute("y2", y2);
    }

    public void startEllipseOpentag(int cx, int cy, int rx, int ry) throws IOException {
        startOpenTag("svg:ellipse");
        addAttribute("cx", cx);
        addAttribute("cy", cy);
        addAttribute("rx", rx);
        addAttribute("ry", ry);
    }

    /**
     * A path made of one elliptical arc from (x1, y1) to (x2, y2).
     */
    public void startArcPathOpenTag(int x1, int y1, int rx, int ry, int xAxisRotation, boolean largeArc, boolean sweep, int x2, int y2) throws IOException {
        startOpenTag("svg:path");
        addAttribute("d", "M " + x1 + " " + y1 + " A " + rx + " " + ry + " " + xAxisRotation + " " + (largeArc ? 1 : 0) + " " + (sweep ? 1 : 0) + " " + x2 + " " + y2);
    }

    public void startTextOpenTag(int x, int y) throws IOException {
        startOpenTag("svg:text");
        addAttribute("x", x);
        addAttribute("y", y);
    }

    public void closeText() throws IOException {
        closeTag("svg:text");
    }

    /**
     * A null colour is "none".
     */
    public void addFillAttribute(Color color) throws IOException {
        addAttribute("fill", toColorString(color));
    }

    /**
     * A null colour is "none".
     */
    public void addStrokeAttribute(Color color) throws IOException {
        addAttribute("stroke", toColorString(color));
    }

    public void addFontAttributes(Font font) throws IOException {
        addAttribute("font-family", font.getFamily());
        addAttribute("font-size", font.getSize());
        if (font.isBold()) {
            addAttribute("font-weight", "bold");
        }
        if (font.isItalic()) {
            addAttribute("font-style", "italic");
        }
    }

    public void addTransformAttribute(String transform) throws IOException {
        addAttribute("transform", transform);
    }

    /**
     * A rotation of angle degrees around (x, y), as a transform value.
     */
    public String getRotate(int angle, int x, int y) {
        return "rotate(" + angle + " " + x + " " + y + ")";
    }

    private static String toColorString(Color color) {
        if (color == null) {
            return "none";
        }
        return ColorUtils.toHexFormat(color);
    }

}
