/* Stand-in for the host data model's Montant: an amount with its currency, as a field value ("12.50 EUR"). */
package net.fichotheque.corpus.fiche;

import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.Decimal;

public final class Montant implements FicheItem {

    private final Decimal decimal;
    private final ExtendedCurrency currency;

    public Montant(Decimal decimal, ExtendedCurrency currency) {
        this.decimal = decimal;
        this.currency = currency;
    }

    /**
     * Host side: "12.50 EUR".
     */
    public static Montant parse(String text) {
        String[] parts = text.trim().split("\\s+");
        return new Montant(Decimal.parse(parts[0]), ExtendedCurrency.build((parts.length > 1) ? parts[1] : "EUR"));
    }

    public Decimal getDecimal() {
        return decimal;
    }

    public ExtendedCurrency getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return decimal + " " + currency;
    }

}
