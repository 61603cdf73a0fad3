/*
 * Writes one avenir entry's properties into an already open object: the fiche's corpus name and
 * id, a fixed 'raccourci' value, the planned date in ISO form, the beneficiary and libelle text,
 * the amount and the fiche's converted cells.
 */
package fr.belradex.bdfext.scarabe.json.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AvenirDetail;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.json.JsonUtils;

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
        // Constant for every entry; nothing about the avenir changes it.
        jw.key("raccourci").value("DF");
        jw.key("date").value(avenir.getDatePrevue().toISOString());
        jw.key("beneficiaire").value(avenir.getBeneficiaireString());
        jw.key("libelle").value(avenir.getLibelle());
        JsonUtils.properties(jw, moneyByCurrency, currencies);
        // Cells are converted from the fiche metadata, not from the avenir itself, so the columns
        // follow the corpus of the fiche.
        CellJson.cellArrayMappingProperty(jw, cellConverter.toCellArray(avenir.getFicheMeta()));
    }

}
