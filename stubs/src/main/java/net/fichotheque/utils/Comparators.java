/* Stand-in for the host data model's Comparators. */
package net.fichotheque.utils;

import java.text.Collator;
import java.util.Comparator;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.localisation.Lang;

public final class Comparators {

    private Comparators() {
    }

    /**
     * Motcles by their label in the language (collated for it; no label: the idalpha, then the
     * id), then by id.
     */
    public static Comparator<Motcle> label(Lang lang) {
        Collator collator = Collator.getInstance(java.util.Locale.forLanguageTag(lang.toString()));
        return Comparator.comparing((Motcle motcle) -> {
            String label = motcle.getLabelMap().get(lang);
            if (label == null) {
                label = (motcle.getIdalpha() != null) ? motcle.getIdalpha() : String.valueOf(motcle.getId());
            }
            return label;
        }, collator).thenComparingInt(Motcle::getId);
    }

}
