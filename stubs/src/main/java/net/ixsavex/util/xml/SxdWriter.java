/*
 * Stand-in for the host utility library's SxdWriter: writes the drawing elements of an SXD
 * (OpenOffice 1 drawing) content body; lengths are written in points.
 */
package net.ixsavex.util.xml;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;

public class SxdWriter extends DefaultXMLWriter {

    public SxdWriter() {
    }

    public void openPage(String pageName, String styleName, String masterPageName) throws IOException {
        startOpenTag("draw:page");
        addAttribute("draw:name", pageName);
        addAttribute("draw:style-name", styleName);
        addAttribute("draw:master-page-name", masterPageName);
        endOpenTag();
    }

    public void closePage() throws IOException {
        closeTag("draw:page");
    }

    public void openGroup() throws IOException {
        openTag("draw:g");
    }

    public void closeGroup() throws IOException {
        closeTag("draw:g");
    }

    public void startTextBoxOpenTag() throws IOException {
        startOpenTag("draw:text-box");
    }

    public void closeTextBox() throws IOException {
        closeTag("draw:text-box");
    }

    public void addStyleNameAttribute(String styleName) throws IOException {
        addAttribute("draw:style-name", styleName);
    }

    public void addLayerAttribute(String layerName) throws IOException {
        addAttribute("draw:layer", layerName);
    }

    public void addIdAttribute(String id) throws IOException {
        addAttribute("draw:id", id);
    }

    public void addXAttribute(int x) throws IOException {
        addAttribute("svg:x", x + "pt");
    }

    public void addYAttribute(int y) throws IOException {
        addAttribute("svg:y", y + "pt");
    }

    public void addPositionAttributes(Point point) throws IOException {
        addXAttribute(point.x);
        addYAttribute(point.y);
    }

    public void addDimensionAttributes(Dimension dimension) throws IOException {
        addAttribute("svg:width", dimension.width + "pt");
        addAttribute("svg:height", dimension.height + "pt");
    }

    public void addTransformAttribute(String transform) throws IOException {
        addAttribute("draw:transform", transform);
    }

    /**
     * A rotation in radians, as a draw:transform value.
     */
    public String getRotate(double angle) {
        return "rotate (" + angle + ")";
    }

    public String getTranslate(int x, int y) {
        return "translate (" + x + "pt " + y + "pt)";
    }

    /**
     * One paragraph of text.
     */
    public void addTextElement(String text) throws IOException {
        addSimpleElement("text:p", text);
    }

    public void addLineElement(Point start, Point end, String layerName, String styleName) throws IOException {
        startOpenTag("draw:line");
        addStyleNameAttribute(styleName);
        addLayerAttribute(layerName);
        addAttribute("svg:x1", start.x + "pt");
        addAttribute("svg:y1", start.y + "pt");
        addAttribute("svg:x2", end.x + "pt");
        addAttribute("svg:y2", end.y + "pt");
        closeEmptyTag();
    }

    /**
     * An arc of the ellipse inscribed in the box, from startAngle to startAngle + arcAngle
     * (degrees).
     */
    public void addArcElement(int x, int y, int width, int height, int startAngle, int arcAngle, String layerName, String styleName) throws IOException {
        startOpenTag("draw:ellipse");
        addAttribute("draw:kind", "arc");
        addStyleNameAttribute(styleName);
        addLayerAttribute(layerName);
        addAttribute("svg:width", width + "pt");
        addAttribute("svg:height", height + "pt");
        addAttribute("svg:x", x + "pt");
        addAttribute("svg:y", y + "pt");
        addAttribute("draw:start-angle", startAngle);
        addAttribute("draw:end-angle", startAngle + arcAngle);
        closeEmptyTag();
    }

    /**
     * A connector of that type (standard, lines, line, curve) between two shapes' glue points.
     */
    public void addConnectorElement(ConnectorParameters parameters, String type) throws IOException {
        startOpenTag("draw:connector");
        addStyleNameAttribute(parameters.styleName);
        addLayerAttribute(parameters.layer);
        addAttribute("draw:type", type);
        addAttribute("draw:start-shape", parameters.startShape);
        addAttribute("draw:start-glue-point", parameters.startGluePoint);
        addAttribute("draw:end-shape", parameters.endShape);
        addAttribute("draw:end-glue-point", parameters.endGluePoint);
        closeEmptyTag();
    }


    public static class ConnectorParameters {

        private String styleName;
        private String layer;
        private String startShape;
        private String endShape;
        private int startGluePoint;
        private int endGluePoint;

        public ConnectorParameters() {
        }

        public void setStyleName(String styleName) {
            this.styleName = styleName;
        }

        public void setLayer(String layer) {
            this.layer = layer;
        }

        public void setStartShape(String startShape) {
            this.startShape = startShape;
        }

        public void setEndShape(String endShape) {
            this.endShape = endShape;
        }

        public void setStartGluePoint(int startGluePoint) {
            this.startGluePoint = startGluePoint;
        }

        public void setEndGluePoint(int endGluePoint) {
            this.endGluePoint = endGluePoint;
        }

    }

}
