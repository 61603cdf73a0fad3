/*
 * Exports a bank's general ledger as a table. Each movement becomes one row per line across its
 * advance, advance-balance, expense and contribution lists, and a totals row follows. The
 * constructor chooses the columns, sets each column's cell type and builds the title. writeHead
 * writes a title row and a heading row, then writeBody writes the movement rows and the totals.
 * Debit, credit and imputed totals are mutable fields that grow as body rows are printed, so a
 * second writeBody call on the same instance would keep adding to them.
 */
package fr.belradex.bdfext.scarabe.tools.exportation.banque;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.ScarabeLocalisation;
import fr.belradex.bdfext.scarabe.api.core.Banque;
import fr.belradex.bdfext.scarabe.api.core.BanqueDetail;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;
import fr.belradex.bdfext.scarabe.api.exportation.ScarabeColDefs;
import fr.belradex.bdfext.scarabe.api.exportation.ScarabeTableWriter;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;
import fr.belradex.bdfext.scarabe.tools.exportation.CategoryColumnDef;
import fr.belradex.bdfext.scarabe.tools.exportation.Columns;
import fr.belradex.bdfext.scarabe.tools.exportation.TableEngine;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.tools.BH;

import java.util.List;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.opendocument.io.odtable.OdTableDef;
import net.ixsavex.opendocument.io.odtable.OdTableDefBuilder;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.primitives.RangeDateFilter;
import net.ixsavex.util.text.DateFormatBundle;

public class GeneralTableEngine extends TableEngine {

    private final BanqueDetail banqueDetail;
    private final ExtendedCurrency currency;
    private final OdTableDef odTableDef;
    private final String title;
    /**
     * Running sum of the negated compute amount of every line written; the totals row prints it in
     * the imputed-amount column.
     */
    private long imputeTotal = 0;
    private final Columns columns;
    /**
     * Debit and credit sums add each movement's amount once, when its first line is printed, split
     * by isDebit.
     */
    private long debit = 0;
    private long credit = 0;

    public GeneralTableEngine(BanqueDetail banqueDetail, BdfParameters bdfParameters, ScarabeLocalisation scarabeLocalisation, ScarabeContext scarabeContext) {
        super(scarabeLocalisation);
        this.banqueDetail = banqueDetail;
        Banque banque = banqueDetail.getBanque();
        this.currency = banque.getCurrency();
        List<ColDef> scarabeColDefList;
        AliasHolder aliasHolder = scarabeContext.getCoreAliasHolder();
        // The column list with the cheque number is used only when the core alias holder resolves
        // the "mouvement_numerocheque" corpus field; otherwise the list without that column is
        // used.
        if (aliasHolder.getCorpusField("mouvement_numerocheque") != null) {
            scarabeColDefList = ScarabeColDefs.GENERAL_LIST;
        } else {
            scarabeColDefList = ScarabeColDefs.GENERAL_WITHOUT_CHEQUE;
        }
        this.columns = Columns.build(bdfParameters, scarabeContext, scarabeLocalisation.getWorkingLang(), "banque_general", scarabeColDefList);
        // One cell type is added per column, in column order, so the table definition lines up
        // index by index with the cells printLigneRow writes. Piece number and movement id get
        // standard category columns, the three money columns use the bank's currency, and the rest
        // are date columns when their format cast is 3 and standard columns otherwise.
        OdTableDefBuilder odTableDefBuilder = new OdTableDefBuilder("");
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isNumeropiece(i)) {
                odTableDefBuilder.add(CategoryColumnDef.buildStandard("PIECE"));
            } else if (columns.isMouvementid(i)) {
                odTableDefBuilder.add(CategoryColumnDef.buildStandard("ID"));
            } else if (columns.isDebit(i)) {
                odTableDefBuilder.addCurrency(currency);
            } else if (columns.isCredit(i)) {
                odTableDefBuilder.addCurrency(currency);
            } else if (columns.isMontantimpute(i)) {
                odTableDefBuilder.addCurrency(currency);
            } else {
                short formatCast = columns.getFormatCast(i);
                if (formatCast == 3) {
                    odTableDefBuilder.addDate();
                } else {
                    odTableDefBuilder.addStandard();
                }
            }
        }
        this.odTableDef = odTableDefBuilder.toOdTableDef();
        this.title = initTitle(scarabeLocalisation);
    }

    /**
     * Builds "<bank title> (<localized general label>)". When a date-range filter exists it
     * appends " / min", plus " - max" only when max differs from min, so a range starting and
     * ending on the same day shows one date.
     */
    private String initTitle(ScarabeLocalisation scarabeLocalisation) {
        Banque banque = banqueDetail.getBanque();
        RangeDateFilter rangeDateIntegerFilter = banqueDetail.getRangeDateIntegerFilter();
        StringBuilder buf = new StringBuilder();
        buf.append(banque.getTitle(scarabeLocalisation.getWorkingLang()));
        buf.append(" (");
        buf.append(scarabeLocalisation.getMessageLocalisation().toString("_ label.scarabe.detailtype_general"));
        buf.append(")");
        if (rangeDateIntegerFilter != null) {
            DateFormatBundle dateFormatBundle = DateFormatBundle.getDateFormatBundle(scarabeLocalisation.getFormatLocale());
            buf.append(" / ");
            FuzzyDate min = rangeDateIntegerFilter.getMinDate();
            buf.append(min.getDateLitteral(dateFormatBundle));
            FuzzyDate max = rangeDateIntegerFilter.getMaxDate();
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
        int columnCount = columns.getCount();
        // The title goes in a single cell spanning every column. The next row holds one heading
        // per column definition.
        tableWriter.startRow((short) 101);
        tableWriter.addStringCell(title, columnCount);
        tableWriter.endRow();
        tableWriter.startRow((short) 103);
        writeTitles(tableWriter, columns.getColDefList());
        tableWriter.endRow();
    }

    @Override
    public void writeBody(ScarabeTableWriter tableWriter) {
        // Movements are printed in the order getMouvementList returns them. The totals row must
        // come last because it reads sums that only exist once every movement has been printed.
        for (Mouvement mouvement : banqueDetail.getMouvementList()) {
            printRows(tableWriter, mouvement);
        }
        printTotalRow(tableWriter);
    }

    private void printRows(ScarabeTableWriter tableWriter, Mouvement mouvement) {
        // The flag is threaded through the four lists so that only the movement's very first line,
        // whichever list it comes from, carries movement-level cells and adds to debit or credit.
        // The order is advances, advance balances, expenses, then contributions.
        boolean firstLigne = true;
        firstLigne = printLigneList(tableWriter, mouvement, mouvement.getAvanceList(), firstLigne);
        firstLigne = printLigneList(tableWriter, mouvement, mouvement.getSoldeAvanceList(), firstLigne);
        firstLigne = printLigneList(tableWriter, mouvement, mouvement.getDepenseList(), firstLigne);
        printLigneList(tableWriter, mouvement, mouvement.getApportList(), firstLigne);
    }

    private boolean printLigneList(ScarabeTableWriter tableWriter, Mouvement mouvement, List<Ligne> ligneList, boolean firstLigne) {
        // An empty list returns the flag unchanged. With no advances, for example, the first
        // advance-balance or expense line becomes the movement's first row.
        if (ligneList.isEmpty()) {
            return firstLigne;
        }
        for (Ligne ligne : ligneList) {
            printLigneRow(tableWriter, mouvement, ligne, firstLigne);
            firstLigne = false;
        }
        return false;
    }

    private void printLigneRow(ScarabeTableWriter tableWriter, Mouvement mouvement, Ligne ligne, boolean firstLigne) {
        tableWriter.startRow();
        // The movement amount is counted only on the first row. A movement with no lines writes no
        // rows, and its amount never reaches the debit or credit total.
        if (firstLigne) {
            long mouvementMontant = mouvement.getMontantMoneyLong();
            if (mouvement.isDebit()) {
                debit += mouvementMontant;
            } else {
                credit += mouvementMontant;
            }
        }
        // The line's compute value is negated for the imputed column and its total; for example,
        // 1500 is written and summed as -1500.
        long montant = -ligne.getComputeMoneyLong();
        imputeTotal += montant;
        int columnCount = columns.getCount();
        // The current fiche meta must be set before the loop, because the fallback branch reads
        // its cells through getCurrentCell for this line.
        columns.setCurrentFicheMeta(ligne.getFicheMeta());
        for (int i = 0; i < columnCount; i++) {
            // Movement-level columns (date, piece, movement id, payment mode, cheque,
            // reconciliation, debit, credit) are filled only on the first row. Later rows get one
            // empty cell each, so later columns keep their positions.
            if (columns.isDate(i)) {
                if (firstLigne) {
                    tableWriter.addDateCell(mouvement.getDate());
                } else {
                    tableWriter.addNullCell(1);
                }
            } else if (columns.isNumeropiece(i)) {
                if (firstLigne) {
                    tableWriter.addIntegerCell(Long.valueOf(mouvement.getNumeropiece()));
                } else {
                    tableWriter.addNullCell(1);
                }
            } else if (columns.isMouvementid(i)) {
                if (firstLigne) {
                    // The movement id cell links to the fiche-result page of the movement's own
                    // fiche.
                    String href = BH.domain("edition").page("fiche-result").subsetItem(mouvement.getFicheMeta()).toString();
                    tableWriter.addHrefCell(href, mouvement.getId());
                } else {
                    tableWriter.addNullCell(1);
                }
            } else if (columns.isModepaiement(i)) {
                if (firstLigne) {
                    printMotcleCell(tableWriter, mouvement.getModepaiement());
                } else {
                    tableWriter.addNullCell(1);
                }
            } else if (columns.isNumerocheque(i)) {
                if (firstLigne) {
                    int numerocheque = mouvement.getNumerocheque();
                    // A cheque number below zero is treated as absent and gives an empty cell.
                    if (numerocheque > -1) {
                        tableWriter.addIntegerCell(Long.valueOf(numerocheque));
                    } else {
                        tableWriter.addNullCell(1);
                    }
                } else {
                    tableWriter.addNullCell(1);
                }
            } else if (columns.isRapprochement(i)) {
                if (firstLigne) {
                    printMotcleCell(tableWriter, mouvement.getRapprochement());
                } else {
                    tableWriter.addNullCell(1);
                }
            } else if (columns.isDebit(i)) {
                if (firstLigne) {
                    // Only one of the debit and credit columns is filled, chosen by isDebit; the
                    // other stays empty.
                    if (mouvement.isDebit()) {
                        tableWriter.addMoneyCell(mouvement.getMontantMoneyLong(), currency);
                    } else {
                        tableWriter.addNullCell(1);
                    }
                } else {
                    tableWriter.addNullCell(1);
                }
            } else if (columns.isCredit(i)) {
                if (firstLigne) {
                    if (!mouvement.isDebit()) {
                        tableWriter.addMoneyCell(mouvement.getMontantMoneyLong(), currency);
                    } else {
                        tableWriter.addNullCell(1);
                    }
                } else {
                    tableWriter.addNullCell(1);
                }
            } else if (columns.isId(i)) {
                // Line-level columns are filled on every row. The id cell links to the line's
                // fiche-change page, with text made of the line key's shortcut, a hyphen and the
                // line id.
                String href = BH.domain("edition").page("fiche-change").subsetItem(ligne.getFicheMeta()).toString();
                String text = ScarabeUtils.getRaccourci(ligne.getLigneKey()) + "-" + ligne.getId();
                tableWriter.addHrefCell(href, text);
            } else if (columns.isBeneficiaire(i)) {
                tableWriter.addStringCell(ligne.getBeneficiaireString());
            } else if (columns.isLibelle(i)) {
                tableWriter.addStringCell(ScarabeUtils.checkLibelle(ligne, getScarabeLocalisation()));
            } else if (columns.isMontantimpute(i)) {
                tableWriter.addMoneyCell(montant, currency);
            } else {
                // Any column not matched above is written by the cell Columns supplies for the
                // fiche meta set before the loop.
                columns.getCurrentCell(i).write(tableWriter);
            }
        }
        tableWriter.endRow();
    }

    private void printTotalRow(ScarabeTableWriter tableWriter) {
        // The totals row fills only the debit, credit and imputed columns; every other column gets
        // one empty cell.
        tableWriter.startRow((short) 102);
        int columnCount = columns.getCount();
        for (int i = 0; i < columnCount; i++) {
            if (columns.isDebit(i)) {
                tableWriter.addMoneyCell(debit, currency);
            } else if (columns.isCredit(i)) {
                tableWriter.addMoneyCell(credit, currency);
            } else if (columns.isMontantimpute(i)) {
                tableWriter.addMoneyCell(imputeTotal, currency);
            } else {
                tableWriter.addNullCell(1);
            }
        }
        tableWriter.endRow();
    }

    /**
     * A null keyword gives an empty cell; otherwise its idalpha is written as a string.
     */
    private void printMotcleCell(ScarabeTableWriter tableWriter, Motcle motcle) {
        if (motcle == null) {
            tableWriter.addNullCell(1);
        } else {
            tableWriter.addStringCell(motcle.getIdalpha());
        }
    }

}
