/*
 * Serialises an analytic recap tree to JSON. properties writes a recap node into an already open
 * object: for non-root nodes, an identity block and the converted cells; then the operation array,
 * six chronology objects and, by recursion, the sub-recaps. operationArrayProperty is also called
 * on its own by the details producer. Amounts throughout go through JsonUtils with the recap's own
 * currency list, and the private object method renders a MoneyChronology as a total, then years,
 * then months.
 */
package fr.belradex.bdfext.scarabe.json.analytique;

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
import fr.belradex.bdfext.scarabe.json.JsonUtils;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;

import java.io.IOException;

import net.fichotheque.SubsetItem;
import net.fichotheque.exportation.table.Cell;
import net.fichotheque.exportation.table.CellConverter;
import net.fichotheque.json.CellJson;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.json.CommonJson;
import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.money.Currencies;

public final class AnalytiqueRecapJson {

    private AnalytiqueRecapJson() {
    }

    /**
     * Callers must open the object first; this method only adds keys, and each sub-recap is
     * wrapped in its own object here before the recursive call.
     */
    public static void properties(JSONWriter jw, AnalytiqueRecap analytiqueRecap, ScarabeLocalisation scarabeLocalisation, CellConverter cellConverter) throws IOException {
        // Root recaps skip the identity block, so their output starts with the operation array and
        // carries no title or cells.
        if (!analytiqueRecap.isRoot()) {
            Object recapObject = analytiqueRecap.getRecapObject();
            // Stays null when the recap object is not a subset item, and is passed on as such to
            // the cell mapping.
            Cell[] cellArray = null;
            SubsetItem subsetItem = ScarabeUtils.getSubsetItem(recapObject);
            if (subsetItem != null) {
                cellArray = cellConverter.toCellArray(subsetItem);
                jw.key("subset").value(subsetItem.getSubsetKey().getKeyString());
                jw.key("id").value(subsetItem.getId());
                // Motcle items with an idalpha also get that idalpha and their label in the
                // working language; without an idalpha neither key is written.
                if (subsetItem instanceof Motcle) {
                    Motcle motcle = (Motcle) subsetItem;
                    String idalpha = motcle.getIdalpha();
                    if (idalpha != null) {
                        jw.key("idalpha").value(idalpha);
                        jw.key("label").value(motcle.getLabelString(scarabeLocalisation.getWorkingLang()));
                    }
                }
            }
            jw.key("title").value(ScarabeUtils.getLibelle(recapObject, scarabeLocalisation.getWorkingLang()));
            CellJson.cellArrayMappingProperty(jw, cellArray);
        }
        operationArrayProperty(jw, analytiqueRecap, scarabeLocalisation, cellConverter);
        // Both 'lignes' and 'ligneChronology' are filled from the same line chronology, so they
        // carry identical content.
        jw.key("lignes");
        object(jw, analytiqueRecap.getLigneMoneyChronology(), analytiqueRecap.getCurrencies());
        jw.key("ligneChronology");
        object(jw, analytiqueRecap.getLigneMoneyChronology(), analytiqueRecap.getCurrencies());
        jw.key("depenseChronology");
        object(jw, analytiqueRecap.getDepenseMoneyChronology(), analytiqueRecap.getCurrencies());
        jw.key("apportChronology");
        object(jw, analytiqueRecap.getApportMoneyChronology(), analytiqueRecap.getCurrencies());
        jw.key("avanceChronology");
        object(jw, analytiqueRecap.getAvanceMoneyChronology(), analytiqueRecap.getCurrencies());
        jw.key("avenirChronology");
        object(jw, analytiqueRecap.getAvenirMoneyChronology(), analytiqueRecap.getCurrencies());
        jw.key("subArray");
        jw.array();
        // Each sub-recap becomes its own object holding the same set of keys, so the JSON mirrors
        // the recap tree to any depth.
        for (AnalytiqueRecap subRecap : analytiqueRecap.getSubRecapList()) {
            jw.object();
            properties(jw, subRecap, scarabeLocalisation, cellConverter);
            jw.endObject();
        }
        jw.endArray();
    }

    /**
     * Writes the 'operationArray' key and its array into the caller's open object, one entry per
     * operation that has money, with titles in the working language.
     */
    public static void operationArrayProperty(JSONWriter jw, AnalytiqueRecap analytiqueRecap, ScarabeLocalisation scarabeLocalisation, CellConverter cellConverter) throws IOException {
        Lang lang = scarabeLocalisation.getWorkingLang();
        MessageLocalisation messageLocalisation = scarabeLocalisation.getMessageLocalisation();
        Currencies currencies = analytiqueRecap.getCurrencies();
        jw.key("operationArray");
        jw.array();
        for (Operation operation : analytiqueRecap.getOperationList()) {
            MoneyByCurrency moneyByCurrency = operation.getMoneyByCurrency();
            // Operations whose money is empty are skipped entirely, so the array can be shorter
            // than the operation list.
            if (moneyByCurrency.isEmpty()) {
                continue;
            }
            OperationDef operationDef = operation.getOperationDef();
            jw.object();
            {
                jw.key("name").value(operationDef.getName());
                jw.key("title");
                // The title falls back in order: the definition's own labels, then a localised
                // message for solde or custom line definitions, then the raw operation name.
                if (!operationDef.getTitleLabels().isEmpty()) {
                    jw.value(operationDef.getTitle(lang));
                } else {
                    String value = null;
                    if (operationDef instanceof SoldeDef) {
                        value = messageLocalisation.toString("_ label.scarabe.solde");
                    } else if (operationDef instanceof CustomLigneDef) {
                        // The message key is derived from the operation name, so each custom line
                        // gets its own label.
                        value = messageLocalisation.toString(AnalytiqueUtils.getLibelleKey(operationDef.getName()));
                    }
                    if (value != null) {
                        jw.value(value);
                    } else {
                        jw.value(operationDef.getName());
                    }
                }
                jw.key("attrMap");
                CommonJson.object(jw, operationDef.getAttributes());
                // Writes 'amount' for the operation; since empty operations were skipped above,
                // this key is always present here.
                JsonUtils.properties(jw, moneyByCurrency, currencies);
                // Only aggregates list their units. Each unit carries its subset key, its id, its
                // own amount (absent when empty) and the cells converted from the unit's subset
                // item.
                if (operation instanceof Agregat) {
                    jw.key("unitArray");
                    jw.array();
                    for (AgregatUnit unit : ((Agregat) operation).getUnitList()) {
                        SubsetItem subsetItem = unit.getSubsetItem();
                        jw.object();
                        {
                            jw.key("subset").value(subsetItem.getSubsetKey().getKeyString());
                            jw.key("id").value(subsetItem.getId());
                            JsonUtils.properties(jw, unit.getMoneyByCurrency(), currencies);
                            CellJson.cellArrayMappingProperty(jw, cellConverter.toCellArray(subsetItem));
                        }
                        jw.endObject();
                    }
                    jw.endArray();
                }

            }
            jw.endObject();
        }
        jw.endArray();
    }

    /**
     * Renders a chronology as an object: the overall amount, then a yearArray whose entries hold
     * the year, its amount and a monthArray of months with their amounts. Empty amounts at any
     * level just omit the 'amount' key, so a year can appear with only its number and its months.
     */
    private static void object(JSONWriter jw, MoneyChronology moneyChronology, Currencies currencies) throws IOException {
        jw.object();
        {
            JsonUtils.properties(jw, moneyChronology.getMoneyByCurrency(), currencies);
            jw.key("yearArray");
            {
                jw.array();
                for (MoneyChronology.Year year : moneyChronology.getYearList()) {
                    jw.object();
                    {
                        jw.key("year").value(year.getYear());
                        JsonUtils.properties(jw, year.getMoneyByCurrency(), currencies);
                        jw.key("monthArray");
                        {
                            jw.array();
                            for (MoneyChronology.Month month : year.getMonthList()) {
                                jw.object();
                                {
                                    jw.key("month").value(month.getMonth());
                                    JsonUtils.properties(jw, month.getMoneyByCurrency(), currencies);
                                }
                                jw.endObject();
                            }
                        }
                        jw.endArray();
                    }
                    jw.endObject();
                }
            }
            jw.endArray();
        }
        jw.endObject();
    }


}
