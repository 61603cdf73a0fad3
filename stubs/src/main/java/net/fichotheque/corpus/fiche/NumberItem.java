/* Stand-in for the host data model's NumberItem: a number value of a fiche field. */
package net.fichotheque.corpus.fiche;

import net.ixsavex.util.primitives.Decimal;

public final class NumberItem implements FicheItem {

    private final Decimal decimal;

    public NumberItem(Decimal decimal) {
        this.decimal = decimal;
    }

    public Decimal getDecimal() {
        return decimal;
    }

    @Override
    public String toString() {
        return decimal.toString();
    }

}
