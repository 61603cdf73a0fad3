package net.cybenix.atlas.l10n;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;

/**
 * Default labels of the fixed terms: 5 hors grille, 6 sans famille, 7 grille des familles.
 */
public final class AtlasL10n {

    private AtlasL10n() {
    }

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

    private static Label[] toLabels(String fr, String en) {
        return new Label[]{new Label(Lang.build("fr"), fr), new Label(Lang.build("en"), en)};
    }

}
