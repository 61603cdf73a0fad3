/*
 * Draws a fan of angular sectors on an ellipse onto a Graphics2D, or writes it as SXD or SVG
 * elements. Each public static entry point returns at once when the fan has no sectors. Otherwise
 * it builds a single-use instance that caches the ellipse semi-axes, the center in graphic
 * coordinates and whether separator lines are needed, then visits the sectors in index order. For
 * each sector it optionally emits a line from the center to the first vertex, then an arc from the
 * first vertex's angle to the second's.
 */
package net.cybenix.atlas.display.secteurs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.io.IOException;

import net.cybenix.atlas.display.Translation;
import net.cybenix.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.cybenix.atlas.display.secteurs.secteurangulaire.Sommet;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.xml.SxdWriter;
import net.ixsavex.util.xml.svg.SvgWriter;

public class SecteurDisplay {

    CartesianOrigin cartesianOrigin;
    Dimension ellipseSize;
    Point center;
    /**
     * True only with two or more sectors, so a one-sector fan gets no separator line on any
     * output.
     */
    boolean drawLine;
    FaisceauAngulaire faisceauAngulaire;

    /**
     * Converts the center from cartesian to graphic coordinates once, and every sector reuses that
     * value.
     */
    private SecteurDisplay(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin) {
        this.cartesianOrigin = cartesianOrigin;
        this.faisceauAngulaire = faisceauAngulaire;
        this.ellipseSize = faisceauAngulaire.getAB();
        this.center = cartesianOrigin.toGraphicPoint(faisceauAngulaire.getCartesianCenter());
        this.drawLine = (faisceauAngulaire.getSecteurAngulaireCount() > 1);
    }

    public static void paint(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin, Graphics2D g) {
        if (faisceauAngulaire.getSecteurAngulaireCount() == 0) {
            return;
        }
        SecteurDisplay secteurDisplay = new SecteurDisplay(faisceauAngulaire, cartesianOrigin);
        secteurDisplay.paint(g);
    }

    public static void exportSXD(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin, SxdWriter sxdwriter, String layerName) throws IOException {
        if (faisceauAngulaire.getSecteurAngulaireCount() == 0) {
            return;
        }
        SecteurDisplay secteurDisplay = new SecteurDisplay(faisceauAngulaire, cartesianOrigin);
        secteurDisplay.exportSXD(sxdwriter, layerName);
    }

    public static void exportSVG(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin, SvgWriter svgWriter, Translation translation) throws IOException {
        if (faisceauAngulaire.getSecteurAngulaireCount() == 0) {
            return;
        }
        SecteurDisplay secteurDisplay = new SecteurDisplay(faisceauAngulaire, cartesianOrigin);
        secteurDisplay.exportSVG(svgWriter, translation);
    }

    /**
     * Overwrites the cached center with its translated value, so an instance must not export
     * twice; each static entry builds a fresh one.
     */
    private void exportSVG(SvgWriter svgWriter, Translation translation) throws IOException {
        center = translation.translate(center);
        SecteurAngulaire secteurAngulaire;
        int length = faisceauAngulaire.getSecteurAngulaireCount();
        // A lone sector is written as a whole unfilled ellipse stroked in its arc color, with the
        // semi-axes as rx and ry, instead of as an arc path.
        if (length == 1) {
            svgWriter.startEllipseOpentag(center.x, center.y, ellipseSize.width, ellipseSize.height);
            svgWriter.addStrokeAttribute(faisceauAngulaire.getSecteurAngulaire(0).getArcColorStyle().getColor());
            svgWriter.addFillAttribute(null);
            svgWriter.closeEmptyTag();
        } else {
            for (int i = 0; i < length; i++) {
                secteurAngulaire = faisceauAngulaire.getSecteurAngulaire(i);
                exportSVG(svgWriter, translation, secteurAngulaire);
            }
        }
    }

    private void exportSVG(SvgWriter svgWriter, Translation translation, SecteurAngulaire secteurAngulaire) throws IOException {
        Sommet firstSommet = secteurAngulaire.getFirstSommet();
        Sommet secondSommet = secteurAngulaire.getSecondSommet();

        // Vertices go through the same origin conversion and translation as the center, so lines
        // and arcs land in one frame.
        Point startPoint = translation.translate(cartesianOrigin.toGraphicPoint(firstSommet.getCartesianPoint()));
        Point endPoint = translation.translate(cartesianOrigin.toGraphicPoint(secondSommet.getCartesianPoint()));
        Color previousColor;
        int startAngle;
        int arcAngle;
        if (drawLine) {
            // The separator lies along the first vertex, the edge shared with the preceding
            // sector, so it takes that sector's "with previous" style.
            previousColor = secteurAngulaire.getSeparatorWithPreviousColorStyle().getColor();
            svgWriter.startLineOpenTag(center.x, center.y, startPoint.x, startPoint.y);
            svgWriter.addStrokeAttribute(previousColor);
            svgWriter.closeEmptyTag();
        }

        startAngle = firstSommet.getGraphicTrigoAngle();
        // Span in whole degrees from the rounded vertex angles; for example, 30 and 120 give 90.
        arcAngle = secondSommet.getGraphicTrigoAngle() - startAngle;
        // The large-arc flag is set when the span is at least 180 degrees, so a span of 90 picks
        // the short arc; the x-rotation is 0 and the sweep flag is false.
        svgWriter.startArcPathOpenTag(startPoint.x, startPoint.y, ellipseSize.width, ellipseSize.height, 0, arcAngle >= 180, false, endPoint.x, endPoint.y);
        svgWriter.addFillAttribute(null);
        svgWriter.addStrokeAttribute(secteurAngulaire.getArcColorStyle().getColor());
        svgWriter.closeEmptyTag();

    }

    /**
     * Antialiasing is on for the whole fan and is left off afterwards, not restored to the
     * caller's earlier setting.
     */
    private void paint(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.BLACK);

        int length = faisceauAngulaire.getSecteurAngulaireCount();
        SecteurAngulaire secteurAngulaire;
        for (int i = 0; i < length; i++) {
            secteurAngulaire = faisceauAngulaire.getSecteurAngulaire(i);
            paint(g, secteurAngulaire);
        }

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    private void paint(Graphics2D g, SecteurAngulaire secteurAngulaire) {
        Sommet firstSommet = secteurAngulaire.getFirstSommet();
        Sommet secondSommet = secteurAngulaire.getSecondSommet();
        Point point;
        g.setColor(secteurAngulaire.getSeparatorWithPreviousColorStyle().getColor());
        if (drawLine) {
            point = cartesianOrigin.toGraphicPoint(firstSommet.getCartesianPoint());
            g.drawLine(center.x, center.y, point.x, point.y);
        }
        int startAngle = firstSommet.getGraphicTrigoAngle();
        int arcAngle = secondSommet.getGraphicTrigoAngle() - startAngle;

        g.setColor(secteurAngulaire.getArcColorStyle().getColor());
        // drawArc takes the top-left corner and full size of the bounding box. For a center of
        // (100,100) and semi-axes of (40,20), the box is at (60,80) and measures 81x41. Java2D
        // angles are in degrees, counter-clockwise from 3 o'clock.
        g.drawArc(center.x - ellipseSize.width, center.y - ellipseSize.height, (ellipseSize.width * 2) + 1, (ellipseSize.height * 2) + 1, startAngle, arcAngle);
    }

    private void exportSXD(SxdWriter sxdwriter, String layerName) throws IOException {
        int length = faisceauAngulaire.getSecteurAngulaireCount();
        SecteurAngulaire secteurAngulaire;
        for (int i = 0; i < length; i++) {
            secteurAngulaire = faisceauAngulaire.getSecteurAngulaire(i);
            exportSXD(sxdwriter, layerName, secteurAngulaire);
        }
    }

    private void exportSXD(SxdWriter sxdwriter, String layerName, SecteurAngulaire secteurAngulaire) throws IOException {
        Sommet firstSommet = secteurAngulaire.getFirstSommet();
        Sommet secondSommet = secteurAngulaire.getSecondSommet();
        Point point;
        if (drawLine) {
            point = cartesianOrigin.toGraphicPoint(firstSommet.getCartesianPoint());
            // Unlike paint and SVG, SXD takes style names rather than colors.
            sxdwriter.addLineElement(new Point(center.x, center.y), point, layerName, secteurAngulaire.getSeparatorWithPreviousColorStyle().getName());
        }
        int startAngle = firstSommet.getGraphicTrigoAngle();
        int arcAngle = secondSommet.getGraphicTrigoAngle() - startAngle;
        // Same corner as paint, but the size has no +1; the example center gives 80x40.
        sxdwriter.addArcElement(center.x - ellipseSize.width, center.y - ellipseSize.height, ellipseSize.width * 2, ellipseSize.height * 2, startAngle, arcAngle, layerName, secteurAngulaire.getArcColorStyle().getName());
    }
}
