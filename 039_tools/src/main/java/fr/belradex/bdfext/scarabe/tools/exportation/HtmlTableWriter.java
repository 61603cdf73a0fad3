/*
 * Writes a report table as HTML rows and cells through a shared HtmlPrinter, implementing
 * ScarabeTableWriter so the same table-producing code can target HTML instead of a spreadsheet.
 * Each startRow opens a TR whose CSS class comes from the row type, and every add…Cell method
 * advances a per-row column counter. That counter is also used to look up the column's category in
 * the OdTableDef, which picks the amount, date, piece or id class for the cell. The onHead flag
 * switches cells written through startCell/endCell to TH. Calls must follow startRow, cells,
 * endRow.
 */
package fr.belradex.bdfext.scarabe.tools.exportation;

import fr.belradex.bdfext.scarabe.api.exportation.ScarabeTableWriter;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.ixsavex.opendocument.io.odtable.OdColumnDef;
import net.ixsavex.opendocument.io.odtable.OdTableDef;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.Decimal;

/**
 * HtmlTableWriter est un décorateur de HtmlPrinter qui se comporte comme
 * un ScarabeTableWriter
 */
public class HtmlTableWriter implements ScarabeTableWriter {

    /**
     * Row class lists returned by getRowAttributes for each row type; the Avenir variants combine
     * the base class with the Avenir class.
     */
    private static final HtmlAttributes SOLDE_ROW_ATTR = HA.classes("scarabe-detail-LigneSolde");
    private static final HtmlAttributes TOTAUX_ROW_ATTR = HA.classes("scarabe-detail-LigneTotaux");
    private static final HtmlAttributes AVANCESOLDEE_ROW_ATTR = HA.classes("scarabe-detail-LigneAvanceSoldee");
    private static final HtmlAttributes AVENIR_TOTAUX_ROW_ATTR = HA.classes("scarabe-detail-LigneTotaux scarabe-detail-Avenir");
    private static final HtmlAttributes TITREINTERMEDIAIRE_ROW_ATTR = HA.classes("scarabe-detail-LigneTitreIntermediaire");
    private static final HtmlAttributes AVENIR_TITREINTERMEDIAIRE_ROW_ATTR = HA.classes("scarabe-detail-LigneTitreIntermediaire scarabe-detail-Avenir");
    private static final HtmlAttributes AVENIR_ROW_ATTR = HA.classes("scarabe-detail-Avenir");
    /**
     * Cell class lists picked from the category of the current column, or, for dates, always
     * applied.
     */
    private static final HtmlAttributes MONTANT_CELL_ATTR = HA.classes("scarabe-detail-Montant");
    private static final HtmlAttributes MONTANTNEGATIF_CELL_ATTR = HA.classes("scarabe-detail-Montant scarabe-detail-Negatif");
    private static final HtmlAttributes LAST_MONTANT_CELL_ATTR = HA.classes("scarabe-detail-Montant scarabe-detail-Montant_end");
    private static final HtmlAttributes MIDDLE_MONTANT_CELL_ATTR = HA.classes("scarabe-detail-Montant scarabe-detail-Montant_middle");
    private static final HtmlAttributes PIECE_CELL_ATTR = HA.classes("scarabe-detail-Piece");
    private static final HtmlAttributes DATE_CELL_ATTR = HA.classes("scarabe-detail-Date");
    private static final HtmlAttributes INTITULES_ROW_ATTR = HA.classes("scarabe-detail-LigneIntitules");
    private static final HtmlAttributes TITRE_ROW_ATTR = HA.classes("scarabe-detail-LigneTitre");
    private static final HtmlAttributes ID_CELL_ATTR = HA.classes("scarabe-detail-Id");
    private static final HtmlAttributes EMPTY_ROW_ATTR = HA.classes("scarabe-detail-LigneVide");
    private static final HtmlAttributes DATESANTERIEURES_ROW_ATTR = HA.classes("scarabe-detail-LigneDatesAnterieures");
    private static final HtmlAttributes AVENIR_DATESANTERIEURES_ROW_ATTR = HA.classes("scarabe-detail-LigneDatesAnterieures scarabe-detail-Avenir");
    private static final HtmlAttributes AGREGAT_DETAIL_ROW_ATTR = HA.classes("scarabe-detail-LigneAgregatRecap");
    private static final HtmlAttributes SOLDE_DETAIL_ROW_ATTR = HA.classes("scarabe-detail-LigneSoldeRecap");
    /**
     * Shared link attributes that open in a new window; each href cell sets its own target on it
     * before writing the anchor.
     */
    private final HtmlAttributes linkAttr = HA.href("").target("_blank");
    private final HtmlPrinter hp;
    private final DecimalFormatSymbols symbols;
    private final OdTableDef odTableDef;
    /**
     * When true, cells written through startCell/endCell become TH. Cells written directly with
     * hp.TD(), such as null, money, decimal and percentage cells, stay TD whatever this says.
     */
    private boolean onHead = false;
    /**
     * 1-based index of the last cell written in the current row; startRow resets it to 0, and each
     * add method moves it before or after writing.
     */
    private int columnNumber = 0;
    /**
     * Counts started rows for the whole writer and is never reset, so it numbers rows across head
     * and body.
     */
    private int rowNumber;

    public HtmlTableWriter(HtmlPrinter hp, Locale formatLocale, OdTableDef odTableDef) {
        this.hp = hp;
        // Locale-specific decimal symbols used when formatting amounts in addMoneyCell.
        this.symbols = new DecimalFormatSymbols(formatLocale);
        this.odTableDef = odTableDef;
        this.rowNumber = 0;
    }

    @Override
    public int startRow() {
        // Type 100 matches no case in getRowAttributes, so a plain row gets no class.
        return startRow((short) 100);
    }

    @Override
    public int startRow(short rowType) {
        // The first call returns 1, the next 2, and so on.
        rowNumber++;
        hp.TR(getRowAttributes(rowType));
        columnNumber = 0;
        return rowNumber;
    }

    @Override
    public void addNullCell(int cellCount) {
        // A single empty cell still looks up its column category, so an empty cell in an end or
        // middle amount column keeps that column's class.
        if (cellCount == 1) {
            columnNumber++;
            HtmlAttributes attr = null;
            String category = getCurrentCategory();
            if (category != null) {
                if (category.equals("LAST_MONTANT")) {
                    attr = LAST_MONTANT_CELL_ATTR;
                } else if (category.equals("MIDDLE_MONTANT")) {
                    attr = MIDDLE_MONTANT_CELL_ATTR;
                }
            }
            hp.TD(attr)._TD();
        } else {
            // Several empty cells get no class and no category lookup; the counter moves
            // afterwards, for example from 2 to 5 for three cells.
            for (int i = 0; i < cellCount; i++) {
                hp.TD()._TD();
            }
            columnNumber = columnNumber + cellCount;
        }
    }

    @Override
    public int addMoneyCell(long moneyLong, ExtendedCurrency currency) {
        return addMoneyCell(new Amount(moneyLong, currency));
    }

    public int addMoneyCell(Amount amount) {
        // The counter is incremented before getCurrentCategory, which reads entry columnNumber -
        // 1, so the category belongs to this new cell.
        columnNumber++;
        if (amount == null) {
            hp.TD()._TD();
        } else {
            HtmlAttributes attr = MONTANT_CELL_ATTR;
            String category = getCurrentCategory();
            if (category != null) {
                // In a SOLDE column, only strictly negative amounts get the negative class: -1500
                // does, while 0 keeps the plain amount class.
                if (category.equals("SOLDE")) {
                    if (amount.getMoneyLong() < 0) {
                        attr = MONTANTNEGATIF_CELL_ATTR;
                    }
                } else if (category.equals("LAST_MONTANT")) {
                    attr = LAST_MONTANT_CELL_ATTR;
                } else if (category.equals("MIDDLE_MONTANT")) {
                    attr = MIDDLE_MONTANT_CELL_ATTR;
                }
            }
            hp.TD(attr).__escape(amount.toLitteralString(symbols, false))._TD();
        }
        return columnNumber;
    }

    @Override
    public int addMessageCell(String messageKey) {
        columnNumber++;
        // This single key is replaced by its "_s" variant before localizing; every other key is
        // localized as given.
        if (messageKey.equals("_ label.scarabe.rapprochement")) {
            messageKey = "_ label.scarabe.rapprochement_s";
        }
        startCell(null);
        hp.__localize(messageKey);
        endCell();
        return columnNumber;
    }

    @Override
    public void addMessageCell(String messageKey, int colspan, boolean withColon) {
        // Spanning message cells skip the category lookup and advance the counter by the full
        // colspan after writing.
        HtmlAttributes attributes = null;
        if (attributes == null) {
            attributes = HA.colspan(colspan);
        }
        startCell(attributes);
        hp.__localize(messageKey);
        if (withColon) {
            hp.__colon();
        }
        endCell();
        columnNumber = columnNumber + colspan;
    }

    @Override
    public int addStringCell(String text) {
        columnNumber++;
        if (text == null) {
            hp.TD()._TD();
        } else {
            startCell(null);
            hp.__escape(text);
            endCell();
        }
        return columnNumber;
    }

    @Override
    public void addStringCell(String text, int colspan) {
        addStringCell(text, colspan, false);
    }

    @Override
    public void addStringCell(String text, int colspan, boolean withColon) {
        HtmlAttributes attributes = null;
        if (attributes == null) {
            attributes = HA.colspan(colspan);
        }
        startCell(attributes);
        // A null text still produces an empty cell spanning colspan columns, and the colon is only
        // added after real text.
        if (text != null) {
            hp.__escape(text);
            if (withColon) {
                hp.__colon();
            }
        }
        endCell();
        columnNumber = columnNumber + colspan;
    }

    @Override
    public int addHrefCell(String href, String text) {
        columnNumber++;
        startCell(null);
        hp.A(linkAttr.href(href)).__escape(text)._A();
        endCell();
        return columnNumber;
    }

    @Override
    public int addHrefCell(String href, int integer) {
        columnNumber++;
        String category = getCurrentCategory();
        HtmlAttributes attributes = null;
        if (category != null) {
            // Only a column whose category is ID gets the id class; any other column gets a cell
            // with no attributes.
            if (category.equals("ID")) {
                attributes = ID_CELL_ATTR;
            }
        }
        startCell(attributes);
        hp.A(linkAttr.href(href)).__append(integer)._A();
        endCell();
        return columnNumber;
    }

    public int addDateCell(FuzzyDate date) {
        columnNumber++;
        if (date == null) {
            hp.TD()._TD();
        } else {
            startCell(DATE_CELL_ATTR);
            // Dates are written as their ISO string, not in a locale format.
            hp.__escape(date.toISOString());
            endCell();
        }
        return columnNumber;
    }

    public int addDecimalCell(Decimal decimal) {
        columnNumber++;
        if (decimal == null) {
            hp.TD()._TD();
        } else {
            // Decimals are written without a class and always as TD, even in head mode.
            hp.TD().__escape(decimal)._TD();
        }
        return columnNumber;
    }

    public int addIntegerCell(Long lg) {
        columnNumber++;
        if (lg == null) {
            hp.TD()._TD();
        } else {
            String category = getCurrentCategory();
            HtmlAttributes attributes = null;
            if (category != null) {
                // A PIECE column gets the piece class; other integer columns get none.
                if (category.equals("PIECE")) {
                    attributes = PIECE_CELL_ATTR;
                }
            }
            startCell(attributes);
            hp.__append(lg.longValue());
            endCell();
        }
        return columnNumber;
    }

    public int addPercentageCell(Decimal decimal) {
        columnNumber++;
        if (decimal == null) {
            hp.TD()._TD();
        } else {
            // Percentages are written the same way as addDecimalCell.
            hp.TD().__escape(decimal)._TD();
        }
        return columnNumber;
    }

    @Override
    public int endRow() {
        // Returns the number that the matching startRow returned.
        hp._TR();
        return rowNumber;
    }

    public void setOnHead(boolean onHead) {
        // The flag stays set across rows until changed again, so it has to be switched back off
        // after the header rows.
        this.onHead = onHead;
    }

    private String getCurrentCategory() {
        // Requires at least one cell already counted in the row and a column definition at that
        // index. Columns without a CategoryColumnDef have no category.
        OdColumnDef odColumnDef = odTableDef.getOdColumnDefList().get(columnNumber - 1);
        if (odColumnDef instanceof CategoryColumnDef) {
            return ((CategoryColumnDef) odColumnDef).getCategory();
        } else {
            return null;
        }
    }

    private void startCell(HtmlAttributes attributes) {
        // startCell and endCell test the same flag, so changing onHead between them would produce
        // mismatched tags.
        if (onHead) {
            hp.TH(attributes);
        } else {
            hp.TD(attributes);
        }
    }

    private void endCell() {
        if (onHead) {
            hp._TH();
        } else {
            hp._TD();
        }
    }

    /**
     * Maps row types 101 to 115 to row classes. Types 104 and 115 share the totals class, and 100
     * or any unknown type gets null, which means no class.
     */
    private static HtmlAttributes getRowAttributes(short type) {
        switch (type) {
            case 101:
                return TITRE_ROW_ATTR;
            case 102:
                return SOLDE_ROW_ATTR;
            case 103:
                return INTITULES_ROW_ATTR;
            case 104:
            case 115:
                return TOTAUX_ROW_ATTR;
            case 105:
                return TITREINTERMEDIAIRE_ROW_ATTR;
            case 106:
                return AVANCESOLDEE_ROW_ATTR;
            case 107:
                return EMPTY_ROW_ATTR;
            case 108:
                return AVENIR_TITREINTERMEDIAIRE_ROW_ATTR;
            case 109:
                return AVENIR_TOTAUX_ROW_ATTR;
            case 110:
                return AVENIR_ROW_ATTR;
            case 111:
                return DATESANTERIEURES_ROW_ATTR;
            case 112:
                return AVENIR_DATESANTERIEURES_ROW_ATTR;
            case 113:
                return AGREGAT_DETAIL_ROW_ATTR;
            case 114:
                return SOLDE_DETAIL_ROW_ATTR;
            default:
                return null;
        }
    }

}
