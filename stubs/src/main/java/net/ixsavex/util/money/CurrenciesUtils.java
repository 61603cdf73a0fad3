/* Stand-in for the host utility library's CurrenciesUtils. */
package net.ixsavex.util.money;

import java.util.Arrays;

public final class CurrenciesUtils {

    private CurrenciesUtils() {
    }

    public static Currencies wrap(ExtendedCurrency[] array) {
        return new Currencies(Arrays.asList(array));
    }

}
