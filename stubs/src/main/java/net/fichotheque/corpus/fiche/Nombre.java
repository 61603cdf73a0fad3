/* Stand-in for the host data model's Nombre: a number as a field value. */
package net.fichotheque.corpus.fiche;

import net.ixsavex.util.primitives.Decimal;

public final class Nombre implements FicheItem {

    private final Decimal decimal;

    public Nombre(Decimal decimal) {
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
