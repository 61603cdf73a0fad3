/*
 * Mutable holder of one skin's drawing attributes. The text box manager fills it through the
 * package-private setters right after construction, and painting code reads it through the BoxSkin
 * getters. The name is not stored; it is derived from the key and the session on each call.
 */
package net.cybenix.atlas.boxes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import net.cybenix.atlas.session.Session;

/**
 * Implementation par défaut de l'interface {@link BoxSkin}.
 */
class DefaultBoxSkin implements BoxSkin {

    private boolean opaque;
    private BoxSkinKey boxSkinKey;
    private Font font;
    /**
     * Colours stay null until a setter is called, so the bordure and chapeau skins, which never
     * get a border colour, return null from getBorderColor.
     */
    private Color borderColor = null;
    private Color backgroundColor = null;
    private Color textColor = null;
    /**
     * Padding in pixels, in top, left, bottom, right order; every skin built by the manager
     * replaces it.
     */
    private Insets paddingInsets = new Insets(0, 3, 2, 3);
    private Session session;

    DefaultBoxSkin(BoxSkinKey boxSkinKey, Session session) {
        this.boxSkinKey = boxSkinKey;
        this.session = session;
    }

    @Override
    public String getSkinName() {
        return boxSkinKey.getSkinName(session);
    }

    @Override
    public boolean isOpaque() {
        return opaque;
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public Insets getPaddingInsets() {
        return paddingInsets;
    }

    @Override
    public Color getBorderColor() {
        return borderColor;
    }

    @Override
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public Color getTextColor() {
        return textColor;
    }

    void setFont(Font font) {
        this.font = font;
    }

    void setPaddingInsets(Insets paddingInsets) {
        this.paddingInsets = paddingInsets;
    }

    void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    void setTextColor(Color textColor) {
        this.textColor = textColor;
    }
}
