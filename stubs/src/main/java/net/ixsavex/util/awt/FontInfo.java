/* Stand-in for the host utility library's FontInfo: the measures of a font as drawn on a reference component or render context. */
package net.ixsavex.util.awt;

import java.awt.Component;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

public class FontInfo {

    private final Font font;
    private final int ascent;
    private final int descent;
    private final int lineHeight;
    private final int mCharWidth;

    public FontInfo(Font font, Component reference) {
        this(font, reference.getFontMetrics(font).getFontRenderContext());
    }

    public FontInfo(Font font, FontRenderContext fontRenderContext) {
        this.font = font;
        LineMetrics lineMetrics = font.getLineMetrics("M", fontRenderContext);
        this.ascent = (int) Math.ceil(lineMetrics.getAscent());
        this.descent = (int) Math.ceil(lineMetrics.getDescent());
        this.lineHeight = (int) Math.ceil(lineMetrics.getHeight());
        this.mCharWidth = (int) Math.ceil(font.getStringBounds("M", fontRenderContext).getWidth());
    }

    public Font getFont() {
        return font;
    }

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    /**
     * Ascent, descent and leading.
     */
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * The width of the letter M.
     */
    public int getMCharWidth() {
        return mCharWidth;
    }

}
