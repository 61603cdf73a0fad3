/*
 * Shared display helpers for fonts and SVG text. The font is read from the session configuration
 * key skin.font.bordure and wrapped in a FontInfo, either for a component or for a font render
 * context. SVG text elements are written with a skin's font and text colour.
 */
package net.cybenix.atlas.display;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.IOException;

import net.cybenix.atlas.boxes.BoxSkin;
import net.cybenix.atlas.session.Session;
import net.cybenix.atlas.session.SessionConfKeys;
import net.ixsavex.util.awt.FontInfo;
import net.ixsavex.util.xml.svg.SvgWriter;

public final class DisplayUtils implements SessionConfKeys {

    private DisplayUtils() {
    }

    public static FontInfo getFontInfo(Session session,
            Component reference) {
        return new FontInfo(getFont(session), reference);
    }

    public static FontInfo getFontInfo(Session session,
            FontRenderContext fontRenderContext) {
        return new FontInfo(getFont(session), fontRenderContext);
    }

    private static Font getFont(Session session) {
        return session.getSessionConf().getFont(
                "skin.font.bordure");
    }
    
    public static void addTextElement(SvgWriter svgWriter, int x, int y, String text, BoxSkin boxSkin) throws IOException {
        svgWriter.startTextOpenTag(x, y);
        svgWriter.addFontAttributes(boxSkin.getFont());
        Color color = boxSkin.getTextColor();
        // Black is left out because SVG text fills black by default. A null text colour throws
        // NullPointerException here.
        if (!color.equals(Color.BLACK)) {
            svgWriter.addFillAttribute(color);
        }
        svgWriter.endOpenTag();
        svgWriter.addText(text);
        svgWriter.closeText();
    }

}
