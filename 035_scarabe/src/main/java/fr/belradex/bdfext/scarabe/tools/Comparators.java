package fr.belradex.bdfext.scarabe.tools;

import fr.belradex.bdfext.scarabe.api.core.Mouvement;

import java.util.Comparator;

/**
 * The fiche id breaks the last ties, so mouvements with the same piece number and date always sort
 * the same way.
 */
public final class Comparators {

    /**
     * By piece number, then by date (an undated mouvement first), then by fiche id.
     */
    public final static Comparator<Mouvement> MOUVEMENT_NUMEROPIECE = Comparator.comparingInt(Mouvement::getNumeropiece)
            .thenComparing(Mouvement::getDate, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparingInt(Mouvement::getId);

    private Comparators() {
    }

}
