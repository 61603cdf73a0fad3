/*
 * Writes a per-currency money map as an 'amount' object, shared by the analytique serialisers.
 */
package fr.belradex.bdfext.scarabe.json;

import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;

import java.io.IOException;

import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.money.Currencies;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static void properties(JSONWriter jw, MoneyByCurrency moneyByCurrency, Currencies currencies) throws IOException {
        // Empty money writes no key at all rather than an empty object.
        if (moneyByCurrency.isEmpty()) {
            return;
        }
        int currencyLength = currencies.size();
        jw.key("amount");
        jw.object();
        // Indexes match the Currencies list: with three currencies and money at 0 and 2 only, just
        // two codes appear.
        for (int i = 0; i < currencyLength; i++) {
            if (moneyByCurrency.withMoney(i)) {
                jw.key(currencies.get(i).getCurrencyCode()).value(moneyByCurrency.getMoneyLong(i));
            }
        }
        jw.endObject();
    }

}
