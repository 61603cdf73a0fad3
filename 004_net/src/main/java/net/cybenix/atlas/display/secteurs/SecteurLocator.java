/*
 * Maps a point in graphic coordinates to the sector drawn there.
 */
package net.cybenix.atlas.display.secteurs;

import java.awt.Point;

import net.cybenix.atlas.ventilation.Secteur;

public interface SecteurLocator {

    public Secteur getSecteurAt(Point graphicPoint);

}
