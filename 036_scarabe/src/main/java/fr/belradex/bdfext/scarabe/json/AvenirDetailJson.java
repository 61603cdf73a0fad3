/*
 * Writes the JSON properties of one AvenirDetail into an object the caller has opened: fiche
 * identity, a fixed shortcut, planned date, payee, label, per-currency amounts and the fiche's
 * cells.
 */
package fr.belradex.bdfext.scarabe.json;

import fr.belradex.bdfext.scarabe.api.analytique.AvenirDetail;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.core.Avenir;

import java.io.IOException;

import net.fichotheque.exportation.table.CellConverter;
import net.fichotheque.json.CellJson;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.money.Currencies;

public final class AvenirDetailJson {

    private AvenirDetailJson() {
    }

    public static void properties(JSONWriter jw, AvenirDetail avenirDetail, Currencies currencies, CellConverter cellConverter) throws IOException {
        Avenir avenir = avenirDetail.getAvenir();
        MoneyByCurrency moneyByCurrency = avenirDetail.getMoneyByCurrency();
        jw.key("corpus").value(avenir.getFicheMeta().getSubsetName());
        jw.key("id").value(avenir.getFicheMeta().getId());
        // The shortcut is the constant DF here, whereas ligne details derive theirs from the ligne
        // key.
        jw.key("raccourci").value("DF");
        // The planned date is written with its own toString, so its text form depends on that
        // type.
        jw.key("date").value(avenir.getDatePrevue().toString());
        jw.key("beneficiaire").value(avenir.getBeneficiaireString());
        jw.key("libelle").value(avenir.getLibelle());
        JsonUtils.properties(jw, moneyByCurrency, currencies);
        CellJson.cellArrayMappingProperty(jw, cellConverter.toCellArray(avenir.getFicheMeta()));
    }

}
