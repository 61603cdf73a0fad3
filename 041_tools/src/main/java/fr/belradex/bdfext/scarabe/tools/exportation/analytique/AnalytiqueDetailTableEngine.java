/*
 * Writes an analytic detail report as a table through a ScarabeTableWriter. The constructor fixes
 * the column layout: the descriptive columns from Columns, then a debit block, a credit block and,
 * with the recap option, a running-balance block, each holding one column per custom currency.
 * writeHead emits the title and header rows, and writeBody walks the AnalytiqueDetail tree twice,
 * once for booked lines and once for future (avenir) entries, recursing into sub-details and
 * folding each level's amounts into a Total. Recap operations are printed in three slices around
 * those two passes, using indexes computed once in the constructor. Each row must supply as many
 * cells as the OdTableDef declares, so every printing method pads unused money blocks with null
 * cells.
 */
package fr.belradex.bdfext.scarabe.tools.exportation.analytique;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.analytique.AvenirDetail;
import fr.belradex.bdfext.scarabe.api.analytique.CustomLigneDef;
import fr.belradex.bdfext.scarabe.api.analytique.ItemAnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.LigneDetail;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.analytique.Operation;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeDef;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.exportation.ScarabeColDefs;
import fr.belradex.bdfext.scarabe.api.exportation.ScarabeTableWriter;
import fr.belradex.bdfext.scarabe.tools.MutableMoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;
import fr.belradex.bdfext.scarabe.tools.exportation.CategoryColumnDef;
import fr.belradex.bdfext.scarabe.tools.exportation.Columns;
import fr.belradex.bdfext.scarabe.tools.exportation.TableEngine;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.tools.BH;

import java.util.List;

import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.opendocument.io.odtable.OdTableDef;
import net.ixsavex.opendocument.io.odtable.OdTableDefBuilder;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.primitives.RangeDateFilter;
import net.ixsavex.util.text.DateFormatBundle;

public class AnalytiqueDetailTableEngine extends TableEngine {

    private final AnalytiqueDetails analytiqueDetails;
    private final AnalytiqueRecap analytiqueRecap;
    private final OdTableDef odTableDef;
    /**
     * Counts only the descriptive columns, not the money columns; the title row and spacer rows
     * span just this width.
     */
    private final int columnLength;
    private final String title;
    private final Currencies currencies;
    /**
     * Width of each money block; every money helper loops exactly this many times so that row
     * cells stay aligned with the blocks declared in the constructor.
     */
    private final int currencyLength;
    /**
     * Gates every total row, while withLignes gates only the individual detail rows; amounts are
     * accumulated either way.
     */
    private final boolean withTotaux;
    private final boolean withLignes;
    private final boolean withRecap;
    private final Columns columns;
    /**
     * Index in the recap operation list of the first CustomLigneDef; operations before it are
     * printed ahead of the booked lines. Stays -1 when no recap is given.
     */
    private int beforeLignesIndex = -1;
    /**
     * Index of the first CustomLigneDef named "_avenir_depense_"; operations from
     * beforeLignesIndex up to it are printed between the booked lines and the future entries, and
     * the rest after them.
     */
    private int beforeAvenirIndex = -1;

    public AnalytiqueDetailTableEngine(AnalytiqueDetails analytiqueDetails, BdfParameters bdfParameters, ScarabeLocalisation scarabeLocalisation, AnalytiqueRecap analytiqueRecap, ScarabeContext scarabeContext) {
        super(scarabeLocalisation);
        this.analytiqueDetails = analytiqueDetails;
        this.analytiqueRecap = analytiqueRecap;
        // initTitle reads the analytiqueDetails field, so this call must stay after that
        // assignment.
        this.title = initTitle(scarabeLocalisation);
        this.currencies = analytiqueDetails.getCustomCurrencies();
        this.currencyLength = currencies.size();
        this.withRecap = analytiqueDetails.getAnalytiqueParameters().isDetailWithRecap();
        // The same Columns instance later supplies per-row cells through setCurrentFicheMeta and
        // getCurrentCell, so it carries row state as well as the layout.
        this.columns = Columns.build(bdfParameters, scarabeContext, scarabeLocalisation.getWorkingLang(), analytiqueDetails.getAnalytiqueSubset().getSubsetKey().getKeyString(), ScarabeColDefs.ANALYTIQUE_LIST);
        int columnCount = columns.getCount();
        OdTableDefBuilder odTableDefBuilder = new OdTableDefBuilder("");
        // The piece number column gets the PIECE category, columns whose format cast is "date"
        // become date columns, and all others are standard.
        for (int i = 0; i < columnCount; i++) {
            if (columns.isNumeropiece(i)) {
                odTableDefBuilder.add(CategoryColumnDef.buildStandard("PIECE"));
            } else {
                String formatCast = columns.getFormatCast(i);
                if (formatCast.equals("date")) {
                    odTableDefBuilder.addDate();
                } else {
                    odTableDefBuilder.addStandard();
                }
            }
        }
        // Debit block: the last currency column is tagged LAST_MONTANT and the others
        // MIDDLE_MONTANT. With two currencies the categories are MIDDLE_MONTANT then LAST_MONTANT;
        // with one currency it is only LAST_MONTANT.
        for (int i = 0; i < currencyLength; i++) {
            String category = "MIDDLE_MONTANT";
            if (i == currencyLength - 1) {
                category = "LAST_MONTANT";
            }
            odTableDefBuilder.add(CategoryColumnDef.buildCurrency(currencies.get(i), category));
        }
        // Credit block, laid out like the debit block.
        for (int i = 0; i < currencyLength; i++) {
            String category = "MIDDLE_MONTANT";
            if (i == currencyLength - 1) {
                category = "LAST_MONTANT";
            }
            odTableDefBuilder.add(CategoryColumnDef.buildCurrency(currencies.get(i), category));
        }
        // The running-balance block is declared only with the recap option, matching the header
        // and the rows, which add it under the same condition.
        if (withRecap) {
            for (int i = 0; i < currencyLength; i++) {
                String category = "MIDDLE_MONTANT";
                if (i == currencyLength - 1) {
                    category = "LAST_MONTANT";
                }
                odTableDefBuilder.add(CategoryColumnDef.buildCurrency(currencies.get(i), category));
            }
        }
        this.odTableDef = odTableDefBuilder.toOdTableDef();
        this.columnLength = columnCount;
        // Row filter 1 hides individual line rows but keeps totals; any other value shows both.
        short filter = analytiqueDetails.getAnalytiqueParameters().getRowFilter();
        if (filter == 1) {
            this.withLignes = false;
            this.withTotaux = true;
        } else {
            this.withLignes = true;
            this.withTotaux = true;
        }
        if (analytiqueRecap != null) {
            // Recap operations are split around the first custom line and the future expense line
            List<Operation> operationList = analytiqueRecap.getOperationList();
            int operationLength = operationList.size();
            // Only CustomLigneDef operations are checked. Because the one named "_avenir_depense_"
            // is also a CustomLigneDef, beforeLignesIndex can never end up greater than
            // beforeAvenirIndex.
            for (int i = 0; i < operationLength; i++) {
                OperationDef operationDef = operationList.get(i).getOperationDef();
                if (operationDef instanceof CustomLigneDef) {
                    if (beforeLignesIndex == -1) {
                        beforeLignesIndex = i;
                    }
                    if (operationDef.getName().equals("_avenir_depense_")) {
                        if (beforeAvenirIndex == -1) {
                            beforeAvenirIndex = i;
                        }
                    }
                }
            }
            // With no custom line at all, both indexes fall to 0, so every recap operation is
            // printed after the future entries. Example: the operations [agregat, custom,
            // _avenir_depense_, solde] give 1 and 2, so the slices printed are [0,1), [1,2) and
            // [2,4).
            if (beforeLignesIndex == -1) {
                beforeLignesIndex = 0;
            }
            // Without a "_avenir_depense_" line the middle slice is empty, and everything from
            // beforeLignesIndex onward is printed at the end.
            if (beforeAvenirIndex == -1) {
                beforeAvenirIndex = beforeLignesIndex;
            }
        }
    }

    /**
     * Uses the item label for an ItemAnalytiqueDetails and the subset title otherwise, then
     * appends " / " and the date range when a filter exists. The upper bound is omitted when min
     * equals max, giving "Label / d1" rather than "Label / d1 - d1".
     */
    private String initTitle(ScarabeLocalisation scarabeLocalisation) {
        Lang workingLang = scarabeLocalisation.getWorkingLang();
        StringBuilder buf = new StringBuilder();
        if (analytiqueDetails instanceof ItemAnalytiqueDetails) {
            buf.append(ScarabeUtils.getLibelle(((ItemAnalytiqueDetails) analytiqueDetails).getAnalytiqueItem(), workingLang));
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
        tableWriter.startRow((short) 101);
        tableWriter.addStringCell(title, columnLength);
        tableWriter.endRow();
        tableWriter.startRow((short) 103);
        writeTitles(tableWriter, columns.getColDefList());
        tableWriter.addMessageCell("_ label.scarabe.debit", currencyLength, false);
        tableWriter.addMessageCell("_ label.scarabe.credit", currencyLength, false);
        if (withRecap) {
            tableWriter.addMessageCell("_ label.scarabe.solde_progressive", currencyLength, false);
        }
        tableWriter.endRow();
    }

    @Override
    public void writeBody(ScarabeTableWriter tableWriter) {
        if ((withRecap) && (analytiqueRecap != null)) {
            if (beforeLignesIndex > 0) {
                printEmptyRow(tableWriter);
            }
            printOperation(tableWriter, 0, beforeLignesIndex);
        }
        boolean withAvenir = false;
        // Accumulates the top-level detail totals. addTotal ignores empty totals, so totalFinal
        // stays empty when no detail counted any line.
        Total totalFinal = new Total(currencyLength, "");
        for (AnalytiqueDetail analytiqueDetail : analytiqueDetails.getAnalytiqueDetailList()) {
            Total soustotal = printLignes(tableWriter, analytiqueDetail, 1);
            totalFinal.addTotal(soustotal);
            // Decides whether the second pass over future entries runs at all.
            if (!analytiqueDetail.isAvenirEmpty()) {
                withAvenir = true;
            }
        }
        // The lines total and its spacer row are skipped when no line was counted.
        if (!totalFinal.isEmpty()) {
            printTotalRow(tableWriter, (short) 104, totalFinal, "_ label.scarabe.total_lignes");
            printEmptyRow(tableWriter);
        }
        if ((withRecap) && (analytiqueRecap != null)) {
            printOperation(tableWriter, beforeLignesIndex, beforeAvenirIndex);
        }
        if (withAvenir) {
            Total avenirTotalFinal = new Total(currencyLength, "");
            // Second pass over the same details, this time reading their future entries.
            for (AnalytiqueDetail analytiqueDetail : analytiqueDetails.getAnalytiqueDetailList()) {
                Total soustotal = printAvenir(tableWriter, analytiqueDetail, 1);
                avenirTotalFinal.addTotal(soustotal);
            }
            printTotalRow(tableWriter, (short) 109, avenirTotalFinal, "_ label.scarabe.total_avenir");
            // totalFinal is mutated here, so this must follow the earlier lines total row. The
            // combined total is written only when booked lines exist; otherwise the future total
            // alone covers everything.
            if (!totalFinal.isEmpty()) {
                totalFinal.addTotal(avenirTotalFinal);
                printEmptyRow(tableWriter);
                printTotalRow(tableWriter, (short) 104, totalFinal, "_ label.scarabe.total_tout");
            }
            printEmptyRow(tableWriter);
        }
        if ((withRecap) && (analytiqueRecap != null)) {
            // The final slice runs from beforeAvenirIndex to the end of the operation list.
            printOperation(tableWriter, beforeAvenirIndex, analytiqueRecap.getOperationList().size());
        }
    }

    /**
     * Prints the recap operations whose indexes lie in [startIndex, endIndex). It skips those
     * without money and any definition that is neither AgregatDef nor SoldeDef. Requires
     * analytiqueRecap to be non-null.
     */
    private void printOperation(ScarabeTableWriter tableWriter, int startIndex, int endIndex) {
        Lang workingLang = getScarabeLocalisation().getWorkingLang();
        List<Operation> operationList = analytiqueRecap.getOperationList();
        for (int i = startIndex; i < endIndex; i++) {
            Operation operation = operationList.get(i);
            OperationDef operationDef = operation.getOperationDef();
            MoneyByCurrency moneyByCurrency = operation.getMoneyByCurrency();
            if (moneyByCurrency.isEmpty()) {
                continue;
            }
            if (operationDef instanceof AgregatDef) {
                tableWriter.startRow((short) 113);
            } else if (operationDef instanceof SoldeDef) {
                tableWriter.startRow((short) 114);
            } else {
                continue;
            }
            int columnCount = columns.getCount();
            for (int j = 0; j < columnCount; j++) {
                // The label comes from explicit title labels first, then the generic solde message
                // for a SoldeDef, then a message key derived from a custom line name, and
                // otherwise the raw name.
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
            // The debit and credit blocks stay empty and the amount goes only into the
            // running-balance block, which exists because callers invoke this method only with
            // withRecap.
            addEmptyMoneyCells(tableWriter);
            addEmptyMoneyCells(tableWriter);
            printMoneyCell(tableWriter, moneyByCurrency, false);
            tableWriter.endRow();
            printEmptyRow(tableWriter);
        }
    }

    /**
     * Recursively prints one detail's booked lines and its sub-details, returning a Total that the
     * caller folds into its own. The Total is labelled with the detail's idalpha, which feeds the
     * intermediate total labels.
     */
    private Total printLignes(ScarabeTableWriter tableWriter, AnalytiqueDetail analytiqueDetail, int level) {
        MoneyByCurrency beforeStart = analytiqueDetail.getLignesBeforeStart();
        Lang workingLang = getScarabeLocalisation().getWorkingLang();
        Total totalIntermediaire = new Total(currencyLength, ScarabeUtils.getIdalpha(analytiqueDetail.getDetailObject(), workingLang));
        // The earlier balance seeds only the running balance and leaves the Total marked empty. A
        // detail holding nothing but an earlier balance is therefore ignored by its parent's
        // addTotal.
        if (beforeStart != null) {
            if (!beforeStart.isEmpty()) {
                totalIntermediaire.setBeforeStart(beforeStart);
            }
        }
        // When the detail reports no lines, nothing is printed for it, and its sub-details are not
        // visited.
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
        // With the recap option, an earlier-dates row shows the opening balance in the
        // running-balance block only.
        if ((withRecap) && (beforeStart != null) && (!beforeStart.isEmpty())) {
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
        // Each line updates totalIntermediaire before it is printed, so the running balance shown
        // on a row includes that row.
        for (LigneDetail ligneDetail : analytiqueDetail.getLigneDetailList()) {
            withSousTotaux = true;
            printLigneRow(tableWriter, ligneDetail, totalIntermediaire);
        }
        // The sub-total comes before the sub-details, so it covers only this detail's own lines,
        // plus the opening balance in the running balance.
        if (withSousTotaux) {
            printSousTotalRow(tableWriter, (short) 104, totalIntermediaire, libelle);
        }
        boolean withIntermediaire = false;
        // Non-empty sub-totals are merged in, and the intermediate row then shows the combined
        // sums. Its label joins the idalphas, e.g. "A + B + C" for parent A with children B and C.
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
     * Amounts are added to debit when the computed amount is negative and to credit otherwise.
     * This happens before the withLignes check, so totals stay correct when line rows are hidden.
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
        // The current fiche must be set before getCurrentCell is used for the remaining columns.
        columns.setCurrentFicheMeta(ligne.getFicheMeta());
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isDate(i)) {
                tableWriter.addDateCell(ligne.getDate());
            } else if (columns.isNumeropiece(i)) {
                tableWriter.addIntegerCell(ligne.getMouvement().getNumeropiece());
            } else if (columns.isId(i)) {
                // The id cell links to the fiche edit page and shows the shortcut of the line key,
                // a hyphen and the line id.
                String href = BH.domain("edition").page("fiche-change").subsetItem(ligne.getFicheMeta()).toString();
                String text = ScarabeUtils.getRaccourci(ligne.getLigneKey()) + "-" + String.valueOf(ligne.getId());
                tableWriter.addHrefCell(href, text);
            } else if (columns.isBeneficiaire(i)) {
                tableWriter.addStringCell(ligne.getBeneficiaireString());
            } else if (columns.isLibelle(i)) {
                tableWriter.addStringCell(ScarabeUtils.checkLibelle(ligne, getScarabeLocalisation()));
            } else {
                columns.getCurrentCell(i).write(tableWriter);
            }
        }
        // A negative computed amount goes in the debit block with each value's sign flipped,
        // followed by an empty credit block; otherwise the debit block is empty and the credit is
        // written as is. Example: a stored -150 shows as 150 under debit.
        if (ligne.getComputeMoneyLong() < 0) {
            printMoneyCell(tableWriter, moneyByCurrency, true);
            addEmptyMoneyCells(tableWriter);
        } else {
            addEmptyMoneyCells(tableWriter);
            printMoneyCell(tableWriter, moneyByCurrency, false);
        }
        // Running balance after this line. Example: with an opening balance of 100, lines of -30
        // then +50 show 70 then 120.
        if (withRecap) {
            printMoneyCell(tableWriter, totalIntermediaire.getSoldeProgressif(), false);
        }
        tableWriter.endRow();
    }

    /**
     * Same structure as printLignes, but reads the future entries and their own opening balance
     * and uses different row types.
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
        if ((withRecap) && (beforeStart != null) && (!beforeStart.isEmpty())) {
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
     * Mirrors printLigneRow for a future entry: it uses the planned date, a null piece number
     * cell, an id text made of "DF-" and the fiche id, and the entry's own libelle.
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
        columns.setCurrentFicheMeta(avenir.getFicheMeta());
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
                columns.getCurrentCell(i).write(tableWriter);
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
     * Fills a money block left unused on this row, keeping the cell count aligned with the table
     * definition.
     */
    private void addEmptyMoneyCells(ScarabeTableWriter tableWriter) {
        for (int i = 0; i < currencyLength; i++) {
            tableWriter.addNullCell(1);
        }
    }

    /**
     * Writes one cell per currency index, with a null cell where a currency has no money, so the
     * block always has currencyLength cells. With opposite set, each value is negated.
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
     * The label column gets the message key and the other descriptive columns are null, followed
     * by the money cells.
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
     * The label is the localized sous-total message with the detail libelle as its argument. A
     * spacer row follows.
     */
    private void printSousTotalRow(ScarabeTableWriter tableWriter, short rowType, Total total, String libelle) {
        if (!withTotaux) {
            return;
        }
        tableWriter.startRow(rowType);
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isLibelle(i)) {
                tableWriter.addStringCell(getScarabeLocalisation().getMessageLocalisation().toString("_ label.scarabe.soustotal", new Object[]{libelle}));
            } else {
                tableWriter.addNullCell(1);
            }
        }
        printTotalCells(tableWriter, total);
        tableWriter.endRow();
        printEmptyRow(tableWriter);
    }

    /**
     * The label uses the joined idalpha string built up by Total.addTotal.
     */
    private void printTotalIntermediaireRow(ScarabeTableWriter tableWriter, short rowType, Total total) {
        if (!withTotaux) {
            return;
        }
        tableWriter.startRow(rowType);
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isLibelle(i)) {
                tableWriter.addStringCell(getScarabeLocalisation().getMessageLocalisation().toString("_ label.scarabe.totalintermediaire", new Object[]{total.getTotalIntermediaireIntitule()}));
            } else {
                tableWriter.addNullCell(1);
            }
        }
        printTotalCells(tableWriter, total);
        tableWriter.endRow();
        printEmptyRow(tableWriter);
    }

    /**
     * Debit is shown negated and credit as is; the running balance is added only with the recap
     * option, matching the column layout.
     */
    private void printTotalCells(ScarabeTableWriter tableWriter, Total total) {
        printMoneyCell(tableWriter, total.debit, true);
        printMoneyCell(tableWriter, total.credit, false);
        if (withRecap) {
            printMoneyCell(tableWriter, total.getSoldeProgressif(), false);
        }
    }

    /**
     * The spacer row spans only the descriptive columns, like the title row.
     */
    private void printEmptyRow(ScarabeTableWriter tableWriter) {
        tableWriter.startRow((short) 107);
        tableWriter.addStringCell("", columnLength);
        tableWriter.endRow();
    }


    /**
     * Debit and credit keep separate per-currency sums, while soldeProgressif adds both of them to
     * the opening balance. The empty flag turns false on the first amount added or on the first
     * merge of a non-empty total.
     */
    private static class Total {

        private final MutableMoneyByCurrency debit;
        private final MutableMoneyByCurrency credit;
        private final MutableMoneyByCurrency soldeProgressif;
        private String intitule;
        private boolean empty = true;

        private Total(int currencyCount, String intitule) {
            debit = new MutableMoneyByCurrency(currencyCount);
            credit = new MutableMoneyByCurrency(currencyCount);
            soldeProgressif = new MutableMoneyByCurrency(currencyCount);
            this.intitule = intitule;
        }

        /**
         * Only the running balance receives the opening balance, and the empty flag is left
         * unchanged.
         */
        private void setBeforeStart(MoneyByCurrency beforeStart) {
            soldeProgressif.add(beforeStart);
        }

        /**
         * Empty totals are ignored. Otherwise the three sums are added, and the other label is
         * appended after " + "; an empty own label is replaced instead, so no separator ever
         * leads.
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
         * The amount is added as given to both the debit sum and the running balance; the sign
         * flip happens only when printing.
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
