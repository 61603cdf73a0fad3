/*
 * Describes what a display item over a VentilationName provides: the name itself, its text, its
 * colour skin, its depth and its active flag.
 */
package net.cybenix.atlas.wrapper;

import net.cybenix.atlas.ventilation.VentilationName;
import net.ixsavex.util.awt.ColorSkin;

public interface VentilationNameItem {

    public VentilationName getVentilationName();

    @Override
    public String toString();

    public ColorSkin getColorSkin();

    /**
     * Retourne la profondeur
     */
    public int getProfondeur();

    public boolean isActive();

}
