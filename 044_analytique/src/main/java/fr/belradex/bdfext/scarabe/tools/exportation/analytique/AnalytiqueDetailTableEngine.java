/*
 * Builds a detail table for an analytic export. Its layout is a set of descriptive columns
 * followed by money groups of one column per currency: debit, credit and, when the recap is
 * enabled, a progressive balance. The constructor fixes this layout and splits the recap operation
 * list at two indexes. writeBody then places those recap slices around a recursive walk of the
 * detail tree, first over booked lines and then over avenir entries. Each walk threads a Total
 * through printLigneRow or printAvenirRow, so running balances and sub-totals are computed while
 * the rows are written.
 */
package fr.belradex.bdfext.scarabe.tools.exportation.analytique;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.analytique.AvenirDetail;
import fr.belradex.bdfext.scarabe.api.analytique.CustomLigneDef;
import fr.belradex.bdfext.scarabe.api.analytique.LigneDetail;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.analytique.Operation;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeDef;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.exportation.ScarabeTableWriter;
import fr.belradex.bdfext.scarabe.tools.MutableMoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;
import fr.belradex.bdfext.scarabe.tools.exportation.CategoryColumnDef;
import fr.belradex.bdfext.scarabe.tools.exportation.Columns;
import fr.belradex.bdfext.scarabe.tools.exportation.TableEngine;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.tools.BH;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.tools.exportation.table.ColUtils;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.opendocument.io.odtable.OdTableDef;
import net.ixsavex.opendocument.io.odtable.OdTableDefBuilder;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.primitives.RangeDateFilter;
import net.ixsavex.util.text.DateFormatBundle;
import net.ixsavex.util.text.Labels;

/**
 * Data rows follow one cell order: the descriptive columns from Columns, then currencyLength debit
 * cells, currencyLength credit cells and, with withRecap, currencyLength balance cells. This
 * matches the layout built in the constructor.
 */
public class AnalytiqueDetailTableEngine extends TableEngine {

    /**
     * Standard column names mapped to a format cast. The constructor turns cast 3 into a date
     * column, and any other cast into a standard column unless the column is the piece number.
     */
    private final static Map<String, Short> STANDARD_MAP = new LinkedHashMap<String, Short>();


    private final AnalytiqueDetails analytiqueDetails;
    private final AnalytiqueRecap analytiqueRecap;
    private final OdTableDef odTableDef;
    /**
     * Number of descriptive columns only. It is the width passed for rows that hold a single text
     * cell, such as the title, detail headings and empty separator rows.
     */
    private final int columnLength;
    private final String title;
    private final Currencies currencies;
    /**
     * Size of every money group. addEmptyMoneyCells and printMoneyCell each write exactly this
     * many cells, which keeps money groups aligned across rows.
     */
    private final int currencyLength;
    /**
     * Both fields are set from the row filter. Filter 1 hides individual line and avenir rows
     * while their amounts still feed the totals; any other value shows them. Totals are turned on
     * in both branches.
     */
    private final boolean withTotaux;
    private final boolean withLignes;
    /**
     * Adds the balance money group, the earlier-dates rows and the recap operation slices.
     */
    private final boolean withRecap;
    private final Columns columns;
    /**
     * Index in the recap operation list of the first CustomLigneDef. Operations before it are
     * printed ahead of the lines. It stays -1 when there is no recap, and writeBody only reads it
     * when a recap exists.
     */
    private int beforeLignesIndex = -1;
    /**
     * Index of the first CustomLigneDef named _avenir_depense_. Operations from beforeLignesIndex
     * up to this index follow the line totals, and the remaining operations close the body.
     */
    private int beforeAvenirIndex = -1;

    static {
        STANDARD_MAP.put("scarabe_date", Short.valueOf((short) 3));
        STANDARD_MAP.put("scarabe_numeropiece", Short.valueOf((short) 0));
        STANDARD_MAP.put("scarabe_id", Short.valueOf((short) 0));
        STANDARD_MAP.put("scarabe_beneficiaire", Short.valueOf((short) 0));
        STANDARD_MAP.put("scarabe_libelle", Short.valueOf((short) 0));
    }

    public AnalytiqueDetailTableEngine(AnalytiqueDetails analytiqueDetails, BdfParameters bdfParameters, ScarabeLocalisation scarabeLocalisation, AnalytiqueRecap analytiqueRecap, ScarabeContext scarabeContext) {
        super(scarabeLocalisation);
        this.analytiqueDetails = analytiqueDetails;
        this.analytiqueRecap = analytiqueRecap;
        // initTitle reads analytiqueDetails, so that field must already be assigned at this point.
        this.title = initTitle(scarabeLocalisation);
        this.currencies = analytiqueDetails.getCustomCurrencies();
        this.currencyLength = currencies.size();
        this.withRecap = analytiqueDetails.getAnalytiqueParameters().isDetailWithRecap();
        // The subset key string and STANDARD_MAP decide which columns exist and how each one is
        // classified as date, piece number, id, beneficiaire, libelle or custom.
        this.columns = Columns.build(bdfParameters, scarabeContext, scarabeLocalisation.getWorkingLang(), analytiqueDetails.getAnalytiqueSubset().getSubsetKey().getKeyString(), STANDARD_MAP);
        OdTableDefBuilder odTableDefBuilder = new OdTableDefBuilder("");
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            // The piece-number test comes first, so that column gets the PIECE category whatever
            // its format cast.
            if (columns.isNumeropiece(i)) {
                odTableDefBuilder.add(CategoryColumnDef.buildStandard("PIECE"));
            } else {
                short formatCast = columns.getFormatCast(i);
                if (formatCast == 3) {
                    odTableDefBuilder.addDate();
                } else {
                    odTableDefBuilder.addStandard();
                }
            }
        }
        // Debit group: one column per custom currency, with the last tagged LAST_MONTANT and the
        // others MIDDLE_MONTANT. With five descriptive columns and two currencies, the layout is 5
        // + 2 + 2 columns, or 5 + 2 + 2 + 2 with the recap group.
        for (int i = 0; i < currencyLength; i++) {
            String category = "MIDDLE_MONTANT";
            if (i == currencyLength - 1) {
                category = "LAST_MONTANT";
            }
            odTableDefBuilder.add(CategoryColumnDef.buildCurrency((ExtendedCurrency) currencies.get(i), category));
        }
        // Credit group, built exactly like the debit group.
        for (int i = 0; i < currencyLength; i++) {
            String category = "MIDDLE_MONTANT";
            if (i == currencyLength - 1) {
                category = "LAST_MONTANT";
            }
            odTableDefBuilder.add(CategoryColumnDef.buildCurrency((ExtendedCurrency) currencies.get(i), category));
        }
        // Balance group, present only with withRecap. Every row writer adds its third money group
        // under the same condition.
        if (withRecap) {
            for (int i = 0; i < currencyLength; i++) {
                String category = "MIDDLE_MONTANT";
                if (i == currencyLength - 1) {
                    category = "LAST_MONTANT";
                }
                odTableDefBuilder.add(CategoryColumnDef.buildCurrency((ExtendedCurrency) currencies.get(i), category));
            }
        }
        this.odTableDef = odTableDefBuilder.toOdTableDef();
        this.columnLength = columnCount;
        short filter = analytiqueDetails.getAnalytiqueParameters().getRowFilter();
        if (filter == 1) {
            withLignes = false;
            withTotaux = true;
        } else {
            withLignes = true;
            withTotaux = true;
        }
        // Example trace for operations [Agregat, CustomLigne, CustomLigne named _avenir_depense_,
        // Solde]: beforeLignesIndex becomes 1 and beforeAvenirIndex becomes 2. The first
        // CustomLigneDef always sets beforeLignesIndex before any avenir match is seen, so
        // beforeAvenirIndex is never below it.
        if (analytiqueRecap != null) {
            List<Operation> operationList = analytiqueRecap.getOperationList();
            int operationLength = operationList.size();
            for (int i = 0; i < operationLength; i++) {
                OperationDef operationDef = operationList.get(i).getOperationDef();
                if (operationDef instanceof CustomLigneDef) {
                    if (beforeLignesIndex == -1) {
                        beforeLignesIndex = i;
                    }
                    operationDef.getName();
                    if (operationDef.getName().equals("_avenir_depense_")) {
                        if (beforeAvenirIndex == -1) {
                            beforeAvenirIndex = i;
                        }
                    }
                }
            }
            // With no CustomLigneDef, both indexes become 0. The first two slices are then empty
            // and every operation is printed at the end of the body.
            if (beforeLignesIndex == -1) {
                beforeLignesIndex = 0;
            }
            // Without the _avenir_depense_ marker, the middle slice is empty. Everything from the
            // first CustomLigneDef onward is printed at the end.
            if (beforeAvenirIndex == -1) {
                beforeAvenirIndex = beforeLignesIndex;
            }
        }
    }

    /**
     * Uses the root item's libelle, or the subset title when there is no root item. When a date
     * range is set, it appends " / " and the range; a range whose min equals its max shows a
     * single date.
     */
    private String initTitle(ScarabeLocalisation scarabeLocalisation) {
        Lang workingLang = scarabeLocalisation.getWorkingLang();
        StringBuilder buf = new StringBuilder();
        AnalytiqueItem rootAnalytiqueItem = analytiqueDetails.getRootAnalytiqueItem();
        if (rootAnalytiqueItem != null) {
            buf.append(ScarabeUtils.getLibelle(rootAnalytiqueItem, workingLang));
        } else {
            buf.append(FichothequeUtils.getTitle(analytiqueDetails.getAnalytiqueSubset().getSubset(), workingLang));
        }
        RangeDateFilter rangeDateFilter = analytiqueDetails.getRangeDateFilter();
        if (rangeDateFilter != null) {
            DateFormatBundle dateFormatBundle = DateFormatBundle.getDateFormatBundle(scarabeLocalisation.getFormatLocale());
            buf.append(" / ");
            FuzzyDate min = rangeDateFilter.getMinDate();
            buf.append(min.getDateLitteral(dateFormatBundle));
            FuzzyDate max = rangeDateFilter.getMaxDate();
            if (!max.equals(min)) {
                buf.append(" - ");
                buf.append(max.getDateLitteral(dateFormatBundle));
            }
        }
        return buf.toString();
    }

    @Override
    public OdTableDef getOdTableDef() {
        return odTableDef;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void writeHead(ScarabeTableWriter tableWriter) {
        // First row: the title, given the descriptive column count as its width. The second row
        // carries one label per descriptive column, then one label per money group.
        tableWriter.startRow((short) 101);
        tableWriter.addStringCell(title, this.columnLength);
        tableWriter.endRow();
        tableWriter.startRow((short) 103);
        int columnLength = columns.getCount();
        for (int i = 0; i < columnLength; i++) {
            Labels labels = columns.getLabels(i);
            String name = columns.getColName(i);
            // Configured labels take priority. Otherwise standard columns get their message keys,
            // and any other column falls back to its raw name.
            if (labels != null) {
                tableWriter.addStringCell(labels.seekLabelString(getScarabeLocalisation().getWorkingLang(), name));
            } else if (columns.isDate(i)) {
                tableWriter.addMessageCell("_ label.scarabe.date");
            } else if (columns.isNumeropiece(i)) {
                tableWriter.addMessageCell("_ label.scarabe.numeropiece");
            } else if (columns.isId(i)) {
                tableWriter.addMessageCell("_ label.scarabe.id");
            } else if (columns.isBeneficiaire(i)) {
                tableWriter.addMessageCell("_ label.scarabe.beneficiaire");
            } else if (columns.isLibelle(i)) {
                tableWriter.addMessageCell("_ label.scarabe.libelle");
            } else {
                tableWriter.addStringCell(name);
            }
        }
        // currencyLength is passed so that a single label heads each money group instead of
        // repeating per currency.
        tableWriter.addMessageCell("_ label.scarabe.debit", currencyLength, false);
        tableWriter.addMessageCell("_ label.scarabe.credit", currencyLength, false);
        if (withRecap) {
            tableWriter.addMessageCell("_ label.scarabe.solde_progressive", currencyLength, false);
        }
        tableWriter.endRow();
    }

    @Override
    public void writeBody(ScarabeTableWriter tableWriter) {
        // First recap slice, covering [0, beforeLignesIndex). An empty row separates it from the
        // header only when the slice has entries.
        if (withRecap) {
            if (analytiqueRecap != null) {
                if (beforeLignesIndex > 0) {
                    printEmptyRow(tableWriter);
                }
                printOperation(tableWriter, 0, beforeLignesIndex);
            }
        }
        boolean withAvenir = false;
        Total totalFinal = new Total(currencyLength, "");
        // Top-level details are walked in order, and each returned sub-total is folded into
        // totalFinal. withAvenir records whether any top-level detail has avenir entries to print
        // later.
        for (AnalytiqueDetail analytiqueDetail : analytiqueDetails.getAnalytiqueDetailList()) {
            Total soustotal = printLignes(tableWriter, analytiqueDetail, 1);
            totalFinal.addTotal(soustotal);
            if (!analytiqueDetail.isAvenirEmpty()) {
                withAvenir = true;
            }
        }
        // The line total appears only when some line or sub-total was recorded. A Total seeded
        // only with an earlier balance stays empty.
        if (!totalFinal.isEmpty()) {
            printTotalRow(tableWriter, (short) 104, totalFinal, "_ label.scarabe.total_lignes");
            printEmptyRow(tableWriter);
        }
        if (withRecap) {
            if (analytiqueRecap != null) {
                // Middle recap slice, covering [beforeLignesIndex, beforeAvenirIndex), placed
                // after the line total.
                printOperation(tableWriter, beforeLignesIndex, beforeAvenirIndex);
            }
        }
        // The avenir section walks the same top-level details a second time, using printAvenir
        // instead of printLignes.
        if (withAvenir) {
            Total avenirTotalFinal = new Total(currencyLength, "");
            for (AnalytiqueDetail analytiqueDetail : analytiqueDetails.getAnalytiqueDetailList()) {
                Total soustotal = printAvenir(tableWriter, analytiqueDetail, 1);
                avenirTotalFinal.addTotal(soustotal);
            }
            // The avenir total row is written whenever the section is, even if every avenir
            // sub-total was empty.
            printTotalRow(tableWriter, (short) 109, avenirTotalFinal, "_ label.scarabe.total_avenir");
            // Avenir amounts are merged into totalFinal here, so the grand total covers both. It
            // is printed only when the line total was non-empty.
            if (!totalFinal.isEmpty()) {
                totalFinal.addTotal(avenirTotalFinal);
                printEmptyRow(tableWriter);
                printTotalRow(tableWriter, (short) 104, totalFinal, "_ label.scarabe.total_tout");
            }
            printEmptyRow(tableWriter);
        }
        if (withRecap) {
            if (analytiqueRecap != null) {
                // Last recap slice, from beforeAvenirIndex to the end of the list.
                printOperation(tableWriter, beforeAvenirIndex, analytiqueRecap.getOperationList().size());
            }
        }
    }

    /**
     * Writes recap operations from startIndex inclusive to endIndex exclusive. Operations with no
     * money, and any that are neither AgregatDef nor SoldeDef, are skipped. AgregatDef rows use
     * row type 113 and SoldeDef rows 114. Amounts go only in the balance group after two blank
     * money groups, and an empty row follows each operation. It is called only under withRecap, so
     * the three money groups match the layout.
     */
    private void printOperation(ScarabeTableWriter tableWriter, int startIndex, int endIndex) {
        Lang workingLang = getScarabeLocalisation().getWorkingLang();
        List<Operation> operationList = analytiqueRecap.getOperationList();
        for (int i = startIndex; i < endIndex; i++) {
            Operation operation = operationList.get(i);
            OperationDef operationDef = operation.getOperationDef();
            MoneyByCurrency moneyByCurrency = operation.getMoneyByCurrency();
            if (!moneyByCurrency.isEmpty()) {
                if (operationDef instanceof AgregatDef) {
                    tableWriter.startRow((short) 113);
                } else if (operationDef instanceof SoldeDef) {
                    tableWriter.startRow((short) 114);
                } else {
                    continue;
                }
                int columnCount = columns.getCount();
                for (int j = 0; j < columnCount; j++) {
                    // Label choice for the libelle column: the operation's title when it has title
                    // labels, else the solde message for SoldeDef, else a libelle message key for
                    // CustomLigneDef, else the raw name.
                    if (columns.isLibelle(j)) {
                        if (!operationDef.getTitleLabels().isEmpty()) {
                            tableWriter.addStringCell(operationDef.getTitle(workingLang), 1, true);
                        } else if (operationDef instanceof SoldeDef) {
                            tableWriter.addMessageCell("_ label.scarabe.solde", 1, true);
                        } else if (operationDef instanceof CustomLigneDef) {
                            tableWriter.addMessageCell(AnalytiqueUtils.getLibelleKey(operationDef.getName()), 1, true);
                        } else {
                            tableWriter.addStringCell(operationDef.getName(), 1, true);
                        }
                    } else {
                        tableWriter.addNullCell(1);
                    }
                }
                addEmptyMoneyCells(tableWriter);
                addEmptyMoneyCells(tableWriter);
                printMoneyCell(tableWriter, moneyByCurrency, false);
                tableWriter.endRow();
                printEmptyRow(tableWriter);
            }
        }
    }

    /**
     * Recursively writes one detail and returns a Total covering its own lines plus every
     * non-empty sub-total. The per-detail order is: heading row, optional earlier-dates row, line
     * rows, a sub-total row, then each sub-detail, then an intermediate total when any sub-detail
     * contributed. The Total's intitule is the detail's idalpha, so merged totals list their
     * parts.
     */
    private Total printLignes(ScarabeTableWriter tableWriter, AnalytiqueDetail analytiqueDetail, int level) {
        MoneyByCurrency beforeStart = analytiqueDetail.getLignesBeforeStart();
        Lang workingLang = getScarabeLocalisation().getWorkingLang();
        Total totalIntermediaire = new Total(currencyLength, ScarabeUtils.getIdalpha(analytiqueDetail.getDetailObject(), workingLang));
        // The earlier balance seeds the running balance, so the first line's balance already
        // includes it.
        if (beforeStart != null) {
            if (!beforeStart.isEmpty()) {
                totalIntermediaire.setBeforeStart(beforeStart);
            }
        }
        // Returns before any row is written and before sub-details are visited. The Total is still
        // empty, so the caller's addTotal ignores it.
        if (analytiqueDetail.isLigneEmpty()) {
            return totalIntermediaire;
        }
        String libelle = ScarabeUtils.getLibelle(analytiqueDetail.getDetailObject(), workingLang);
        if (libelle.length() > 0) {
            tableWriter.startRow((short) 105);
            tableWriter.addStringCell(libelle, columnLength);
            tableWriter.endRow();
        }
        boolean withSousTotaux = false;
        if (withRecap) {
            // The earlier-dates row shows the earlier balance in the balance group only. Trace:
            // with an earlier balance of 100, a credit of 50, then a debit stored as -30, the line
            // rows show balances of 150 and 120, and the sub-total shows 120.
            if (beforeStart != null && !beforeStart.isEmpty()) {
                withSousTotaux = true;
                tableWriter.startRow((short) 111);
                int columnCount = columns.getCount();
                for (int i = 0; i < columnCount; i++) {
                    if (columns.isLibelle(i)) {
                        tableWriter.addMessageCell("_ label.scarabe.datesanterieures");
                    } else {
                        tableWriter.addNullCell(1);
                    }
                }
                addEmptyMoneyCells(tableWriter);
                addEmptyMoneyCells(tableWriter);
                printMoneyCell(tableWriter, beforeStart, false);
                tableWriter.endRow();
            }
        }
        for (LigneDetail ligneDetail : analytiqueDetail.getLigneDetailList()) {
            withSousTotaux = true;
            printLigneRow(tableWriter, ligneDetail, totalIntermediaire);
        }
        // This row is written before sub-details are merged, so it covers only this detail's own
        // lines and earlier balance.
        if (withSousTotaux) {
            printSousTotalRow(tableWriter, (short) 104, totalIntermediaire, libelle);
        }
        boolean withIntermediaire = false;
        // Sub-totals that stayed empty are neither merged nor counted toward the intermediate
        // total row.
        for (AnalytiqueDetail sousDetail : analytiqueDetail.getSubDetailList()) {
            Total sousTotal = printLignes(tableWriter, sousDetail, level + 1);
            if (!sousTotal.isEmpty()) {
                totalIntermediaire.addTotal(sousTotal);
                withIntermediaire = true;
            }
        }
        if (withIntermediaire) {
            printTotalIntermediaireRow(tableWriter, (short) 104, totalIntermediaire);
        }
        return totalIntermediaire;
    }

    /**
     * Amounts are added to the Total before the row-filter check, so totals stay complete when
     * line rows are hidden. The sign of the line's computed money chooses debit or credit, and a
     * zero amount counts as credit.
     */
    private void printLigneRow(ScarabeTableWriter tableWriter, LigneDetail ligneDetail, Total totalIntermediaire) {
        Ligne ligne = ligneDetail.getLigne();
        MoneyByCurrency moneyByCurrency = ligneDetail.getMoneyByCurrency();
        if (ligne.getComputeMoneyLong() < 0) {
            totalIntermediaire.addDebit(moneyByCurrency);
        } else {
            totalIntermediaire.addCredit(moneyByCurrency);
        }
        if (!withLignes) {
            return;
        }
        tableWriter.startRow();
        // Must be set before getCurrentCell, so that custom columns read this line's fiche.
        this.columns.setCurrentFicheMeta(ligne.getFicheMeta());
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isDate(i)) {
                tableWriter.addDateCell(ligne.getDate());
            } else if (columns.isNumeropiece(i)) {
                tableWriter.addIntegerCell(Long.valueOf(ligne.getMouvement().getNumeropiece()));
            } else if (columns.isId(i)) {
                // The id cell links to the fiche-change edition page of the line's fiche. Its text
                // is the key shortcut, a dash and the line id.
                String href = BH.domain("edition").page("fiche-change").subsetItem(ligne.getFicheMeta()).toString();
                String text = ScarabeUtils.getRaccourci(ligne.getLigneKey()) + "-" + String.valueOf(ligne.getId());
                tableWriter.addHrefCell(href, text);
            } else if (columns.isBeneficiaire(i)) {
                tableWriter.addStringCell(ligne.getBeneficiaireString());
            } else if (columns.isLibelle(i)) {
                tableWriter.addStringCell(ScarabeUtils.checkLibelle(ligne, getScarabeLocalisation()));
            } else {
                ColUtils.writeCell(tableWriter, columns.getCurrentCell(i));
            }
        }
        // A debit fills the debit group, negated, and blanks the credit group; a credit does the
        // reverse. Either way both groups are written, so the column count is unchanged.
        if (ligne.getComputeMoneyLong() < 0) {
            printMoneyCell(tableWriter, moneyByCurrency, true);
            addEmptyMoneyCells(tableWriter);
        } else {
            addEmptyMoneyCells(tableWriter);
            printMoneyCell(tableWriter, moneyByCurrency, false);
        }
        // This is the balance after this line, because the Total was updated at the top of the
        // method.
        if (withRecap) {
            printMoneyCell(tableWriter, totalIntermediaire.getSoldeProgressif(), false);
        }
        tableWriter.endRow();
    }

    /**
     * Same structure as printLignes, applied to avenir entries and their earlier balance. It uses
     * row types 108 for the heading, 112 for earlier dates and 109 for totals.
     */
    private Total printAvenir(ScarabeTableWriter tableWriter, AnalytiqueDetail analytiqueDetail, int level) {
        MoneyByCurrency beforeStart = analytiqueDetail.getAvenirBeforeStart();
        Lang workingLang = getScarabeLocalisation().getWorkingLang();
        Total totalIntermediaire = new Total(currencyLength, ScarabeUtils.getIdalpha(analytiqueDetail.getDetailObject(), workingLang));
        if (beforeStart != null) {
            if (!beforeStart.isEmpty()) {
                totalIntermediaire.setBeforeStart(beforeStart);
            }
        }
        if (analytiqueDetail.isAvenirEmpty()) {
            return totalIntermediaire;
        }
        String libelle = ScarabeUtils.getLibelle(analytiqueDetail.getDetailObject(), workingLang);
        if (libelle.length() > 0) {
            tableWriter.startRow((short) 108);
            tableWriter.addStringCell(libelle, columnLength);
            tableWriter.endRow();
        }
        boolean withSousTotaux = false;
        if (withRecap) {
            if (beforeStart != null && !beforeStart.isEmpty()) {
                withSousTotaux = true;
                tableWriter.startRow((short) 112);
                int columnCount = columns.getCount();
                for (int i = 0; i < columnCount; i++) {
                    if (columns.isLibelle(i)) {
                        tableWriter.addMessageCell("_ label.scarabe.datesanterieures");
                    } else {
                        tableWriter.addNullCell(1);
                    }
                }
                addEmptyMoneyCells(tableWriter);
                addEmptyMoneyCells(tableWriter);
                printMoneyCell(tableWriter, beforeStart, false);
                tableWriter.endRow();
            }
        }
        for (AvenirDetail avenirDetail : analytiqueDetail.getAvenirDetailList()) {
            withSousTotaux = true;
            printAvenirRow(tableWriter, avenirDetail, totalIntermediaire);
        }
        if (withSousTotaux) {
            printSousTotalRow(tableWriter, (short) 109, totalIntermediaire, libelle);
        }
        boolean withIntermediaire = false;
        for (AnalytiqueDetail sousDetail : analytiqueDetail.getSubDetailList()) {
            Total sousTotal = printAvenir(tableWriter, sousDetail, level + 1);
            if (!sousTotal.isEmpty()) {
                totalIntermediaire.addTotal(sousTotal);
                withIntermediaire = true;
            }
        }
        if (withIntermediaire) {
            printTotalIntermediaireRow(tableWriter, (short) 109, totalIntermediaire);
        }
        return totalIntermediaire;
    }

    /**
     * Same accumulation and filter rule as printLigneRow, with a few differences. Rows use type
     * 110 and show the planned date. The piece-number cell is blank, the id link text is "DF-"
     * plus the fiche id, and the libelle comes straight from the avenir.
     */
    private void printAvenirRow(ScarabeTableWriter tableWriter, AvenirDetail avenirDetail, Total totalIntermediaire) {
        Avenir avenir = avenirDetail.getAvenir();
        MoneyByCurrency moneyByCurrency = avenirDetail.getMoneyByCurrency();
        if (avenir.getComputeMoneyLong() < 0) {
            totalIntermediaire.addDebit(moneyByCurrency);
        } else {
            totalIntermediaire.addCredit(moneyByCurrency);
        }
        if (!withLignes) {
            return;
        }
        tableWriter.startRow((short) 110);
        this.columns.setCurrentFicheMeta(avenir.getFicheMeta());
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isDate(i)) {
                tableWriter.addDateCell(avenir.getDatePrevue());
            } else if (columns.isNumeropiece(i)) {
                tableWriter.addNullCell(1);
            } else if (columns.isId(i)) {
                String href = BH.domain("edition").page("fiche-change").subsetItem(avenir.getFicheMeta()).toString();
                String text = "DF-" + String.valueOf(avenir.getFicheMeta().getId());
                tableWriter.addHrefCell(href, text);
            } else if (columns.isBeneficiaire(i)) {
                tableWriter.addStringCell(avenir.getBeneficiaireString());
            } else if (columns.isLibelle(i)) {
                tableWriter.addStringCell(avenir.getLibelle());
            } else {
                ColUtils.writeCell(tableWriter, columns.getCurrentCell(i));
            }
        }
        if (avenir.getComputeMoneyLong() < 0) {
            printMoneyCell(tableWriter, moneyByCurrency, true);
            addEmptyMoneyCells(tableWriter);
        } else {
            addEmptyMoneyCells(tableWriter);
            printMoneyCell(tableWriter, moneyByCurrency, false);
        }
        if (withRecap) {
            printMoneyCell(tableWriter, totalIntermediaire.getSoldeProgressif(), false);
        }
        tableWriter.endRow();
    }

    /**
     * Blank placeholder for a whole money group, one null cell per currency.
     */
    private void addEmptyMoneyCells(ScarabeTableWriter tableWriter) {
        for (int i = 0; i < currencyLength; i++) {
            tableWriter.addNullCell(1);
        }
    }

    /**
     * Writes one cell per currency index, blank where that currency has no amount. opposite
     * negates the amount, so a stored -1500 is written as 1500. Index i refers to the same
     * currencies list that built the columns.
     */
    private void printMoneyCell(ScarabeTableWriter tableWriter, MoneyByCurrency moneyByCurrency, boolean opposite) {
        for (int i = 0; i < currencyLength; i++) {
            if (moneyByCurrency.withMoney(i)) {
                long moneyLong = moneyByCurrency.getMoneyLong(i);
                if (opposite) {
                    moneyLong = -moneyLong;
                }
                tableWriter.addMoneyCell(moneyLong, (ExtendedCurrency) currencies.get(i));
            } else {
                tableWriter.addNullCell(1);
            }
        }
    }

    /**
     * Writes messageKey in the libelle column, blanks in the other descriptive columns, and then
     * the Total's money groups. Nothing is written when withTotaux is false.
     */
    private void printTotalRow(ScarabeTableWriter tableWriter, short rowType, Total total, String messageKey) {
        if (!withTotaux) {
            return;
        }
        tableWriter.startRow(rowType);
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isLibelle(i)) {
                tableWriter.addMessageCell(messageKey);
            } else {
                tableWriter.addNullCell(1);
            }
        }
        printTotalCells(tableWriter, total);
        tableWriter.endRow();
    }

    /**
     * The libelle column holds the localized sub-total message, with the detail's libelle as its
     * argument. An empty row follows.
     */
    private void printSousTotalRow(ScarabeTableWriter tableWriter, short rowType, Total total, String libelle) {
        if (!withTotaux) {
            return;
        }
        tableWriter.startRow(rowType);
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isLibelle(i)) {
                tableWriter.addStringCell(getScarabeLocalisation().getMessageLocalisation().toString("_ label.scarabe.soustotal", libelle));
            } else {
                tableWriter.addNullCell(1);
            }
        }
        printTotalCells(tableWriter, total);
        tableWriter.endRow();
        printEmptyRow(tableWriter);
    }

    /**
     * The label uses the joined intitules of the merged Totals, such as "A + B". An empty row
     * follows.
     */
    private void printTotalIntermediaireRow(ScarabeTableWriter tableWriter, short rowType, Total total) {
        if (!withTotaux) {
            return;
        }
        tableWriter.startRow(rowType);
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isLibelle(i)) {
                tableWriter.addStringCell(getScarabeLocalisation().getMessageLocalisation().toString("_ label.scarabe.totalintermediaire", total.getTotalIntermediaireIntitule()));
            } else {
                tableWriter.addNullCell(1);
            }
        }
        printTotalCells(tableWriter, total);
        tableWriter.endRow();
        printEmptyRow(tableWriter);
    }

    /**
     * Debits are negated for display, like the debit cells of single rows. The balance group is
     * written only with withRecap, matching the layout.
     */
    private void printTotalCells(ScarabeTableWriter tableWriter, Total total) {
        printMoneyCell(tableWriter, total.debit, true);
        printMoneyCell(tableWriter, total.credit, false);
        if (withRecap) {
            printMoneyCell(tableWriter, total.getSoldeProgressif(), false);
        }
    }

    /**
     * Separator row: one empty text cell given the descriptive column count as its width.
     */
    private void printEmptyRow(ScarabeTableWriter tableWriter) {
        tableWriter.startRow((short) 107);
        tableWriter.addStringCell("", columnLength);
        tableWriter.endRow();
    }


    /**
     * Accumulator for one tree level. debit and credit hold per-currency sums, and soldeProgressif
     * holds the earlier balance plus every debit and credit added, so it reads as a running
     * balance. empty turns false only through addDebit, addCredit or merging a non-empty Total.
     */
    private static class Total {

        private final MutableMoneyByCurrency debit;
        private final MutableMoneyByCurrency credit;
        private final MutableMoneyByCurrency soldeProgressif;
        /**
         * Not final, because addTotal extends it as child Totals are merged.
         */
        private String intitule;
        private boolean empty = true;

        private Total(int currencyCount, String intitule) {
            this.debit = new MutableMoneyByCurrency(currencyCount);
            this.credit = new MutableMoneyByCurrency(currencyCount);
            this.soldeProgressif = new MutableMoneyByCurrency(currencyCount);
            this.intitule = intitule;
        }

        /**
         * Seeds the balance without clearing empty, so a Total holding only an earlier balance is
         * skipped by addTotal.
         */
        private void setBeforeStart(MoneyByCurrency beforeStart) {
            soldeProgressif.add(beforeStart);
        }

        /**
         * Merges a child Total by summing all three accumulators and appending the child's
         * non-empty intitule with " + ". Starting from "" and merging "A" then "B" gives "A + B";
         * an empty child intitule leaves the label unchanged.
         */
        private void addTotal(Total total) {
            if (total.isEmpty()) {
                return;
            }
            debit.add(total.debit);
            credit.add(total.credit);
            soldeProgressif.add(total.soldeProgressif);
            if (total.intitule.length() > 0) {
                if (intitule.length() == 0) {
                    intitule = total.intitule;
                } else {
                    intitule = intitule + " + " + total.intitule;
                }
            }
            empty = false;
        }

        /**
         * The amount is added as given, so its stored sign moves the balance. The sign is flipped
         * only when the debit is printed.
         */
        private void addDebit(MoneyByCurrency sousdebit) {
            soldeProgressif.add(sousdebit);
            debit.add(sousdebit);
            empty = false;
        }

        private void addCredit(MoneyByCurrency souscredit) {
            soldeProgressif.add(souscredit);
            credit.add(souscredit);
            empty = false;
        }

        private boolean isEmpty() {
            return empty;
        }

        private String getTotalIntermediaireIntitule() {
            return intitule;
        }

        private MoneyByCurrency getSoldeProgressif() {
            return soldeProgressif;
        }

    }

}
