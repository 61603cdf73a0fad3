/* Stand-in for the host utility library's Currencies: an ordered list of currencies. */
package net.ixsavex.util.money;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Currencies {

    private final List<ExtendedCurrency> list;

    /**
     * Host side.
     */
    public Currencies(Collection<ExtendedCurrency> currencies) {
        this.list = new ArrayList<ExtendedCurrency>(currencies);
    }

    public int size() {
        return list.size();
    }

    public ExtendedCurrency get(int index) {
        return list.get(index);
    }

    /**
     * -1 when the currency is not in the list.
     */
    public int indexOf(ExtendedCurrency currency) {
        return list.indexOf(currency);
    }

}
