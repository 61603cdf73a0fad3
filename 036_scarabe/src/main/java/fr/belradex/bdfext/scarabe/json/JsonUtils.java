/*
 * Shared JSON helpers: one writes a per-currency amount object, the other the identity, title and
 * optional cells of a subset item; both write keys into an object the caller has opened.
 */
package fr.belradex.bdfext.scarabe.json;

import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;

import java.io.IOException;

import net.fichotheque.SubsetItem;
import net.fichotheque.exportation.table.CellConverter;
import net.fichotheque.json.CellJson;
import net.fichotheque.json.MetadataJson;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.money.Currencies;

public final class JsonUtils {

    private JsonUtils() {

    }

    public static void properties(JSONWriter jw, MoneyByCurrency moneyByCurrency, Currencies currencies) throws IOException {
        if (moneyByCurrency.isEmpty()) {
            return;
        }
        // Currencies are walked by index, and only indexes holding money are written, keyed by
        // currency code; for example, with currencies EUR and USD and money only at index 1, the
        // output is an amount object with the single key USD and its money long.
        int currencyLength = currencies.size();
        jw.key("amount");
        jw.object();
        for (int i = 0; i < currencyLength; i++) {
            if (moneyByCurrency.withMoney(i)) {
                jw.key(currencies.get(i).getCurrencyCode())
                        .value(moneyByCurrency.getMoneyLong(i));
            }
        }
        jw.endObject();
    }

    public static void properties(JSONWriter jw, SubsetItem subsetItem, ScarabeLocalisation scarabeLocalisation, CellConverter cellConverter) throws IOException {
        MetadataJson.subsetProperty(jw, subsetItem.getSubsetKey());
        jw.key("id").value(subsetItem.getId());
        // Only motcles that have an idalpha get the idalpha and label keys; other items go
        // straight from id to title.
        if (subsetItem instanceof Motcle) {
            Motcle motcle = (Motcle) subsetItem;
            String idalpha = motcle.getIdalpha();
            if (idalpha != null) {
                jw.key("idalpha").value(idalpha);
                jw.key("label").value(motcle.getLabelString(scarabeLocalisation.getWorkingLang()));
            }
        }
        jw.key("title").value(ScarabeUtils.getLibelle(subsetItem, scarabeLocalisation.getWorkingLang()));
        if (cellConverter != null) {
            CellJson.cellArrayMappingProperty(jw, cellConverter.toCellArray(subsetItem));
        }
    }

}
