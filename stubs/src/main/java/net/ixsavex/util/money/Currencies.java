/* Stand-in for the host utility library's Currencies: the list of currencies a field allows. */
package net.ixsavex.util.money;

import java.util.AbstractList;
import java.util.List;

public final class Currencies extends AbstractList<ExtendedCurrency> {

    private final List<ExtendedCurrency> list;

    /**
     * Host side.
     */
    public Currencies(List<ExtendedCurrency> list) {
        this.list = List.copyOf(list);
    }

    @Override
    public ExtendedCurrency get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

}
