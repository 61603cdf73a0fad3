/*
 * Writes one analytic detail line as JSON properties into an object the caller has already opened
 * on the writer. It writes the identification of the line and its fiche, then the per-currency
 * amounts, the original amount, an optional advance block and the fiche's converted cells. The
 * public method drives the writer and hands the advance block to the private overload, which fills
 * an "avance" object opened by its caller. Neither method opens or closes the enclosing object, so
 * the caller must do both.
 */
package fr.belradex.bdfext.scarabe.json.analytique;

import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.LigneDetail;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.core.AvanceInfo;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.json.JsonUtils;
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

    /**
     * Keys are written in a fixed order, and "avance" appears only when the line carries advance
     * info, so consumers must treat it as optional.
     */
    public static void properties(JSONWriter jw, LigneDetail ligneDetail, ScarabeLocalisation scarabeLocalisation, Currencies currencies, CellConverter cellConverter) throws IOException {
        Ligne ligne = ligneDetail.getLigne();
        MoneyByCurrency moneyByCurrency = ligneDetail.getMoneyByCurrency();
        jw.key("corpus").value(ligne.getFicheMeta().getSubsetName());
        jw.key("id").value(ligne.getId());
        jw.key("raccourci").value(ScarabeUtils.getRaccourci(ligne.getLigneKey()));
        jw.key("date").value(ligne.getDate().toISOString());
        jw.key("piece").value(ligne.getMouvement().getNumeropiece());
        jw.key("beneficiaire").value(ligne.getBeneficiaireString());
        jw.key("libelle").value(ScarabeUtils.checkLibelle(ligne, scarabeLocalisation));
        // The shared helper writes the per-currency amounts as keys at this level, not wrapped in
        // their own object.
        JsonUtils.properties(jw, moneyByCurrency, currencies);
        jw.key("montantorigine");
        jw.object();
        jw.key("currency").value(ligne.getMontant().getCurrency().getCurrencyCode());
        // "long" holds the computed money value of the line, paired with the currency code of the
        // line's own amount.
        jw.key("long").value(ligne.getComputeMoneyLong());
        jw.endObject();
        AvanceInfo avanceInfo = ligne.getAvanceInfo();
        if (avanceInfo != null) {
            jw.key("avance");
            jw.object();
            properties(jw, avanceInfo, ligne.getLigneKey().isSoldeAvance());
            jw.endObject();
        }
        // Appends the cell mapping that the given converter builds from the line's fiche, so the
        // extra output depends on the converter passed in.
        CellJson.cellArrayMappingProperty(jw, cellConverter.toCellArray(ligne.getFicheMeta()));
    }


    /**
     * "solde" comes from the line key rather than the advance info. "depenseArray" lists each
     * linked expense with its id, title and original amount, and an empty expense list gives an
     * empty array.
     */
    private static void properties(JSONWriter jw, AvanceInfo avanceInfo, boolean solde) throws IOException {
        jw.key("solde").value(solde);
        jw.key("soldee").value(avanceInfo.isAvanceSoldee());
        jw.key("depenseArray");
        jw.array();
        for (AvanceInfo.DepenseInfo depenseInfo : avanceInfo.getDepenseInfoList()) {
            FicheMeta ficheMeta = depenseInfo.getFicheMeta();
            jw.object();
            jw.key("id").value(ficheMeta.getId());
            jw.key("titre").value(ficheMeta.getTitre());
            jw.key("montantorigine");
            jw.object();
            jw.key("currency").value(depenseInfo.getCurrency().getCurrencyCode());
            // The expense amount is negated, so a stored 500 is written as -500.
            jw.key("long").value(-depenseInfo.getMoneyLong());
            jw.endObject();
            jw.endObject();
        }
        jw.endArray();
    }

}
