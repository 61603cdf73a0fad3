/*
 * Writes an analytic recap tree as JSON properties into an object the caller has already opened.
 * properties identifies the recap node, then hands the same writer to operationsProperty and
 * chronologyProperty, and finally recurses into each sub-recap inside a subArray, so the output
 * nests as deep as the recap tree. Amounts go through JsonUtils, which writes them per currency
 * index against the recap's Currencies, and cells come from the given CellConverter. Each public
 * method writes keys into the caller's open object, so calls must sit between jw.object() and
 * jw.endObject().
 */
package fr.belradex.bdfext.scarabe.json;

import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.Agregat;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatUnit;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.analytique.CustomLigneDef;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyChronology;
import fr.belradex.bdfext.scarabe.api.analytique.Operation;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeDef;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;

import java.io.IOException;

import net.fichotheque.SubsetItem;
import net.fichotheque.exportation.table.CellConverter;
import net.fichotheque.json.CellJson;
import net.fichotheque.json.MetadataJson;
import net.ixsavex.util.json.CommonJson;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.money.Currencies;

public final class AnalytiqueRecapJson {

    private AnalytiqueRecapJson() {
    }

    public static void properties(JSONWriter jw, AnalytiqueRecap analytiqueRecap, ScarabeLocalisation scarabeLocalisation, CellConverter cellConverter) throws IOException {
        // The root node writes no identity keys; other nodes write subset properties when their
        // recap object resolves to a subset item, and otherwise only a title taken from its
        // libelle.
        if (!analytiqueRecap.isRoot()) {
            Object recapObject = analytiqueRecap.getRecapObject();
            SubsetItem subsetItem = ScarabeUtils.getSubsetItem(recapObject);
            if (subsetItem != null) {
                JsonUtils.properties(jw, subsetItem, scarabeLocalisation, cellConverter);
            } else {
                jw.key("title").value(ScarabeUtils.getLibelle(recapObject, scarabeLocalisation.getWorkingLang()));
            }
        }
        operationsProperty(jw, analytiqueRecap, scarabeLocalisation, cellConverter);
        chronologyProperty(jw, analytiqueRecap);
        // Each sub-recap becomes its own object written by this same method, so an empty sub list
        // still yields an empty subArray.
        jw.key("subArray");
        jw.array();
        for (AnalytiqueRecap sub : analytiqueRecap.getSubRecapList()) {
            jw.object();
            properties(jw, sub, scarabeLocalisation, cellConverter);
            jw.endObject();
        }
        jw.endArray();
    }

    public static void chronologyProperty(JSONWriter jw, AnalytiqueRecap analytiqueRecap) throws IOException {
        Currencies currencies = analytiqueRecap.getCurrencies();
        jw.key("chronology");
        jw.object();
        // The years array lists only year numbers; the per-year amounts sit inside each named
        // chronology written below.
        jw.key("years");
        jw.array();
        for (AnalytiqueRecap.Year year : analytiqueRecap.getYearList()) {
            jw.object();
            jw.key("year").value(year.getYear());
            jw.endObject();
        }
        jw.endArray();
        // Five chronologies are written in fixed order, and any one with no money is left out
        // entirely, so readers must treat ligne, depense, apport, avance and avenir as optional
        // keys.
        subchronologyProperty(jw, "ligne", analytiqueRecap.getLigneMoneyChronology(), currencies);
        subchronologyProperty(jw, "depense", analytiqueRecap.getDepenseMoneyChronology(), currencies);
        subchronologyProperty(jw, "apport", analytiqueRecap.getApportMoneyChronology(), currencies);
        subchronologyProperty(jw, "avance", analytiqueRecap.getAvanceMoneyChronology(), currencies);
        subchronologyProperty(jw, "avenir", analytiqueRecap.getAvenirMoneyChronology(), currencies);
        jw.endObject();

    }

    public static void operationsProperty(JSONWriter jw, AnalytiqueRecap analytiqueRecap, ScarabeLocalisation scarabeLocalisation, CellConverter cellConverter) throws IOException {
        Lang lang = scarabeLocalisation.getWorkingLang();
        MessageLocalisation messageLocalisation = scarabeLocalisation.getMessageLocalisation();

        Currencies currencies = analytiqueRecap.getCurrencies();
        jw.key("operations");
        jw.array();

        for (Operation operation : analytiqueRecap.getOperationList()) {
            MoneyByCurrency moneyByCurrency = operation.getMoneyByCurrency();
            // Operations with no money produce no object at all, so the operations array can be
            // shorter than the operation list, or empty.
            if (moneyByCurrency.isEmpty()) {
                continue;
            }
            OperationDef operationDef = operation.getOperationDef();
            jw.object();
            jw.key("name")
                    .value(operationDef.getName());
            jw.key("title");
            // The title falls back in steps: the operation's own labels in the working lang when
            // any exist, then the solde message for a SoldeDef, then the message under the libelle
            // key derived from the name for a CustomLigneDef, and last the raw name.
            if (!operationDef.getTitleLabels().isEmpty()) {
                jw.value(operationDef.getTitle(lang));
            } else {
                String value = null;
                if (operationDef instanceof SoldeDef) {
                    value = messageLocalisation.toString("_ label.scarabe.solde");
                } else if (operationDef instanceof CustomLigneDef) {
                    value = messageLocalisation.toString(AnalytiqueUtils.getLibelleKey(operationDef.getName()));
                }
                if (value != null) {
                    jw.value(value);
                } else {
                    jw.value(operationDef.getName());
                }
            }
            jw.key("attributes");
            CommonJson.object(jw, operationDef.getAttributes());
            // Writes an amount object only when the money is not empty; here it never is, because
            // empty operations were skipped above.
            JsonUtils.properties(jw, moneyByCurrency, currencies);
            // Only Agregat operations add a units array, one object per unit with its subset, id,
            // its own amounts and its cell mapping.
            if (operation instanceof Agregat) {
                jw.key("units");
                jw.array();
                for (AgregatUnit unit : ((Agregat) operation).getUnitList()) {
                    SubsetItem subsetItem = unit.getSubsetItem();
                    jw.object();
                    MetadataJson.subsetProperty(jw, subsetItem.getSubsetKey());
                    jw.key("id").value(subsetItem.getId());
                    JsonUtils.properties(jw, unit.getMoneyByCurrency(), currencies);
                    CellJson.cellArrayMappingProperty(jw, cellConverter.toCellArray(subsetItem));
                    jw.endObject();
                }
                jw.endArray();
            }
            jw.endObject();
        }
        jw.endArray();
    }

    private static void subchronologyProperty(JSONWriter jw, String name, MoneyChronology chronology, Currencies currencies) throws IOException {
        // Checked first so that an empty chronology writes neither its key nor an open object,
        // keeping the writer balanced.
        if (chronology.getMoneyByCurrency().isEmpty()) {
            return;
        }
        jw.key(name);
        jw.object();
        JsonUtils.properties(jw, chronology.getMoneyByCurrency(), currencies);
        jw.key("years");
        jw.array();
        // Nests year objects and then month objects; each level writes its own amount object,
        // which is left out where that year or month has no money.
        for (MoneyChronology.Year year : chronology.getYearList()) {
            jw.object();
            jw.key("year").value(year.getYear());
            JsonUtils.properties(jw, year.getMoneyByCurrency(), currencies);
            jw.key("months");
            jw.array();
            for (MoneyChronology.Month month : year.getMonthList()) {
                jw.object();
                jw.key("month").value(month.getMonth());
                JsonUtils.properties(jw, month.getMoneyByCurrency(), currencies);
                jw.endObject();
            }
            jw.endArray();
            jw.endObject();
        }
        jw.endArray();
        jw.endObject();
    }

}
