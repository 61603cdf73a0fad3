/*
 * Writes the JSON properties of one LigneDetail into an object the caller has opened: the ligne's
 * identity, shortcut, date, piece number, payee and checked label, its amounts, its original
 * amount, any advance data and the fiche's cells. The private overload handles the advance part
 * and is called only when the ligne carries an AvanceInfo.
 */
package fr.belradex.bdfext.scarabe.json;

import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.LigneDetail;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.core.AvanceInfo;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;

import java.io.IOException;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.exportation.table.CellConverter;
import net.fichotheque.json.CellJson;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.money.Currencies;

public final class LigneDetailJson {

    private LigneDetailJson() {
    }

    public static void properties(JSONWriter jw, LigneDetail ligneDetail, ScarabeLocalisation scarabeLocalisation, Currencies currencies, CellConverter cellConverter) throws IOException {
        Ligne ligne = ligneDetail.getLigne();
        MoneyByCurrency moneyByCurrency = ligneDetail.getMoneyByCurrency();
        jw.key("corpus").value(ligne.getFicheMeta().getSubsetName());
        jw.key("id").value(ligne.getId());
        jw.key("raccourci").value(ScarabeUtils.getRaccourci(ligne.getLigneKey()));
        jw.key("date").value(ligne.getDate().toString());
        jw.key("piece").value(ligne.getMouvement().getNumeropiece());
        jw.key("beneficiaire").value(ligne.getBeneficiaireString());
        jw.key("libelle").value(ScarabeUtils.checkLibelle(ligne, scarabeLocalisation));
        // amount holds the detail's per-currency money and is omitted when empty, while
        // montantorigine below always writes the ligne's own currency and computed money long.
        JsonUtils.properties(jw, moneyByCurrency, currencies);
        jw.key("montantorigine");
        jw.object();
        jw.key("currency").value(ligne.getAmountItem().getCurrency().getCurrencyCode());
        jw.key("long").value(ligne.getComputeMoneyLong());
        jw.endObject();
        AvanceInfo avanceInfo = ligne.getAvanceInfo();
        if (avanceInfo != null) {
            jw.key("avance");
            jw.object();
            // The solde flag comes from the ligne key, while soldee comes from the advance info
            // itself; the two are written side by side.
            properties(jw, avanceInfo, ligne.getLigneKey().isSoldeAvance());
            jw.endObject();
        }
        CellJson.cellArrayMappingProperty(jw, cellConverter.toCellArray(ligne.getFicheMeta()));
    }

    private static void properties(JSONWriter jw, AvanceInfo avanceInfo, boolean solde) throws IOException {
        jw.key("solde").value(solde);
        jw.key("soldee").value(avanceInfo.isAvanceSoldee());
        jw.key("depenseArray");
        jw.array();
        // Writes one object per depense with the fiche id, its title and its original amount in
        // its own currency; an empty list gives an empty depenseArray.
        for (AvanceInfo.DepenseInfo depenseInfo : avanceInfo.getDepenseInfoList()) {
            FicheMeta ficheMeta = depenseInfo.getFicheMeta();
            jw.object();
            jw.key("id").value(ficheMeta.getId());
            jw.key("titre").value(ficheMeta.getTitle());
            jw.key("montantorigine");
            jw.object();
            jw.key("currency").value(depenseInfo.getCurrency().getCurrencyCode());
            // Each depense amount is written negated, so a depense money long of 1500 appears as
            // -1500.
            jw.key("long").value(-depenseInfo.getMoneyLong());
            jw.endObject();
            jw.endObject();
        }
        jw.endArray();
    }

}
