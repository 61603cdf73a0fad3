/*
 * Pairs a style name with a color, built either from the two shared constants or from a Grille or
 * Contexte, whose name is "ventilation:" followed by that object's atlas URI. The constructor is
 * private, so the constants and the static factories are the only ways to get an instance.
 */
package net.cybenix.atlas.ventilation;

import java.awt.Color;

import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.AtlasURI;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.StructureUtils;

public class ColorStyle {

    public final static ColorStyle COMPLETE_COLORSTYLE = new ColorStyle("ventilation:complete", Color.RED);
    public final static ColorStyle BYFAMILLE_COLORSTYLE = new ColorStyle("ventilation:byfamille", Color.GRAY);
    private final Color color;
    private final String name;

    private ColorStyle(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public static ColorStyle fromGrille(Grille grille) {
        Color color = AtlasAttributes.getColor(grille);
        String name = getStyleName(grille);
        return new ColorStyle(name, color);
    }

    public static ColorStyle fromContexte(Contexte contexte) {
        Color color = AtlasAttributes.getColor(contexte);
        String name = getStyleName(contexte);
        return new ColorStyle(name, color);
    }

    /**
     * Unlike fromContexte, this takes the color from StructureUtils.getParentColor rather than
     * from the contexte's own attribute, while the name still comes from the contexte itself, so
     * both factories give the same name.
     */
    public static ColorStyle fromActiveContexte(Contexte contexte) {
        Color color = StructureUtils.getParentColor(contexte);
        String name = getStyleName(contexte);
        return new ColorStyle(name, color);
    }


    public static String getStyleName(Grille grille) {
        return "ventilation:" + AtlasURI.toURIString(grille);

    }

    public static String getStyleName(Contexte contexte) {
        return "ventilation:" + AtlasURI.toURIString(contexte);
    }


}
