package net.cybenix.atlas.l10n;

import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.text.CleanedString;
import java.util.List;

/**
 * Default labels of the fixed terms: 5 hors grille, 6 sans famille, 7 grille des familles.
 */
public final class AtlasL10n {

    private AtlasL10n() {
    }

    /**
     * Always a French label followed by an English one. An unknown type, 8 included, gives an
     * empty array, not null.
     */
    public static Label[] getSpecialTypeLabels(short type) {
        switch (type) {
            case 5:
                return toLabels("Hors grille", "Outside grids");
            case 6:
                return toLabels("Sans famille", "No family");
            case 7:
                return toLabels("Familles", "Families");
            default:
                return new Label[0];
        }
    }

    /**
     * The title of a standard attribute of the "atlas" namespace, or null.
     */
    public static Labels getAttributeLabels(AttributeKey attributeKey) {
        // Another namespace gives null, and so does an unknown local key in the "atlas" namespace.
        if (!attributeKey.getNameSpace().toString().equals("atlas")) {
            return null;
        }
        Label[] array;
        // This is a switch on a String, so a null local key throws NullPointerException.
        switch (attributeKey.getLocalKey()) {
            case "url":
                array = toLabels("Adresse web", "Web address");
                break;
            case "poids":
                array = toLabels("Poids", "Weight");
                break;
            case "authors":
                array = toLabels("Auteurs", "Authors");
                break;
            case "date":
                array = toLabels("Date", "Date");
                break;
            case "source":
                array = toLabels("Source", "Source");
                break;
            case "color":
                array = toLabels("Couleur", "Colour");
                break;
            case "ventilationnaturelle":
                array = toLabels("Ventilation naturelle", "Natural ventilation");
                break;
            case "ventilations":
                array = toLabels("Ventilations", "Ventilations");
                break;
            default:
                return null;
        }
        // List.of copies the array into an unmodifiable list and rejects null elements.
        return new Labels(List.of(array));
    }

    private static Label[] toLabels(String fr, String en) {
        // Each call builds new Label objects; nothing is cached.
        return new Label[]{LabelUtils.toLabel(Lang.build("fr"), CleanedString.newInstance(fr)), LabelUtils.toLabel(Lang.build("en"), CleanedString.newInstance(en))};
    }

}
