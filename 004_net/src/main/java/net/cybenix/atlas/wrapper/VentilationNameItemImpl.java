/*
 * Holds one entry of the ventilation name list. The manager fills in depth, colour skin, display
 * text and active flag through package-private setters after construction, and the public getters
 * expose them read-only through the interface. toString returns the display text, which stays null
 * until setString is called.
 */
package net.cybenix.atlas.wrapper;

import java.awt.Color;

import net.cybenix.atlas.ventilation.VentilationName;
import net.ixsavex.util.awt.ColorSkin;

class VentilationNameItemImpl implements VentilationNameItem {

    private Color color;
    private int profondeur;
    private ColorSkin colorSkin;
    private String text;
    private VentilationName ventilationName;
    private boolean isActive;


    /**
     * Only the name is fixed here. Depth starts at 0, isActive at false, and skin and text at null
     * until the manager calls the setters.
     */
    VentilationNameItemImpl(VentilationName ventilationName) {
        this.ventilationName = ventilationName;
    }

    @Override
    public int getProfondeur() {
        return profondeur;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public ColorSkin getColorSkin() {
        return colorSkin;
    }


    @Override
    public VentilationName getVentilationName() {
        return ventilationName;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }


    void setColorSkin(ColorSkin colorSkin) {
        this.colorSkin = colorSkin;
    }

    void setProfondeur(int profondeur) {
        this.profondeur = profondeur;
    }


    void setString(String text) {
        this.text = text;
    }


    void setVentilationName(VentilationName ventilationName) {
        this.ventilationName = ventilationName;
    }


    void setActive(boolean isActive) {
        this.isActive = isActive;
    }

}
