/*
 * Writes a report table as an OpenDocument spreadsheet. The sheet name and column definitions are
 * first registered in a StyleManagerBuilder, together with those of an optional supplementary
 * sheet. Only then is the StyleManager built. A private OdsTableWriter, implementing the same
 * ScarabeTableWriter interface as the HTML writer, streams rows into a temporary buffer. It picks
 * each cell's style from the row type, table and column, and adds empty spacer rows around some
 * row types. The buffer and the styles are finally combined into the document written to the
 * output stream. The row-type mapping and spacer rules are static helpers shared by the inner
 * writer.
 */
package fr.belradex.bdfext.scarabe.tools.exportation;

import fr.belradex.bdfext.scarabe.api.exportation.ScarabeTableWriter;

import java.io.IOException;
import java.io.OutputStream;

import net.ixsavex.opendocument.io.OdUtils;
import net.ixsavex.opendocument.io.SheetNameChecker;
import net.ixsavex.opendocument.io.SheetWriter;
import net.ixsavex.opendocument.io.odtable.OdsXMLPart;
import net.ixsavex.opendocument.io.odtable.SheetHandler;
import net.ixsavex.opendocument.io.odtable.StyleManager;
import net.ixsavex.opendocument.io.odtable.StyleManagerBuilder;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.io.TempStorageAppendable;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public final class OdsTableOutput {

    /**
     * Parent cell style names that getMatchingStyleName returns for each row type; the per-cell
     * styles from the StyleManager are derived from them.
     */
    public final static String TITRE_STYLE = "Scarabe_20_Titre";
    public final static String INTITULE_STYLE = "Scarabe_20_Intitule";
    public final static String TOTAUX_STYLE = "Scarabe_20_Totaux";
    public final static String SOLDE_STYLE = "Scarabe_20_Solde";
    public final static String TITREINTERMEDIAIRE_STYLE = "Scarabe_20_Titre_20_Intermediaire";
    public final static String DATESANTERIEURES_STYLE = "Scarabe_20_Dates_20_Anterieures";
    public final static String AVANCESOLDEE_STYLE = "Scarabe_20_Avance_20_Soldee";
    public final static String AVENIR_TOTAUX_STYLE = "Scarabe_20_Avenir_20_Totaux";
    public final static String AVENIR_TITREINTERMEDIAIRE_STYLE = "Scarabe_20_Avenir_20_Titre_20_Intermediaire";
    public final static String AVENIR_STYLE = "Scarabe_20_Avenir";
    public final static String AVENIR_DATESANTERIEURES_STYLE = "Scarabe_20_Avenir_20_Dates_20_Anterieures";
    public final static String SOLDE_DETAIL_STYLE = "Scarabe_20_Solde_20_Detail";
    public final static String AGREGAT_DETAIL_STYLE = "Scarabe_20_Agregat_20_Detail";

    /**
     * Static entry point only; no instances.
     */
    private OdsTableOutput() {
    }

    /**
     * Order matters: every table definition must be in the builder before toStyleManager, because
     * the writer needs the finished StyleManager for its style lookups.
     */
    public static void write(OutputStream outputStream, TableEngine tableEngine, SheetWriter supplementarySheetWriter) throws IOException {
        SheetNameChecker sheetNameChecker = new SheetNameChecker();
        StyleManagerBuilder styleManagerBuilder = new StyleManagerBuilder();

        // The checked name is used both for the style registration and for tableStart and the
        // style lookups, so all three agree even if the checker changes the title.
        String name = sheetNameChecker.checkName(tableEngine.getTitle());
        styleManagerBuilder.putTableDef(name, tableEngine.getOdTableDef());

        SheetHandler supplementarySheetHandler;
        // The supplementary sheet registers its styles and name before the StyleManager is built,
        // and is written later with the same writer.
        if (supplementarySheetWriter != null) {
            supplementarySheetHandler = new SheetHandler(supplementarySheetWriter);
            supplementarySheetHandler.addSupplementary(styleManagerBuilder, sheetNameChecker);
        } else {
            supplementarySheetHandler = null;
        }
        StyleManager styleManager = styleManagerBuilder.toStyleManager();
        // The body goes to a temporary buffer because the final document needs both this content
        // and the complete style set.
        TempStorageAppendable bodyBuffer = new TempStorageAppendable();
        OdsTableWriter odsTableWriter = new OdsTableWriter(name, XMLUtils.toXMLWriter(bodyBuffer, 3), tableEngine.getScarabeLocalisation().getMessageLocalisation(), styleManager);
        odsTableWriter.tableStart(name);
        // Head rows are written before body rows, both inside the single table opened by
        // tableStart.
        tableEngine.writeHead(odsTableWriter);
        tableEngine.writeBody(odsTableWriter);
        odsTableWriter.tableEnd();
        if (supplementarySheetHandler != null) {
            // The supplementary sheet is written after the main table is closed, so it follows it
            // in the document.
            supplementarySheetHandler.writeSupplementary(odsTableWriter);
        }
        OdUtils.writeSpreadSheetDocumentContent(outputStream, bodyBuffer, styleManager);
    }

    /**
     * Streams ScarabeTableWriter calls as spreadsheet XML, checked IOExceptions being wrapped in
     * NestedIOException since the interface methods declare none.
     */
    private static class OdsTableWriter extends OdsXMLPart implements ScarabeTableWriter {

        private final String tableName;
        private final MessageLocalisation messageLocalisation;
        /**
         * Counts every written row, including spacer rows, so the numbers returned match sheet
         * rows.
         */
        private int rowNumber;
        private int columnNumber;
        /**
         * Type of the current row, kept so the cell style lookups and endRow's spacer decision use
         * it.
         */
        private short currentRowType = 100;

        private OdsTableWriter(String tableName, XMLWriter xmlWriter, MessageLocalisation messageLocalisation, StyleManager styleManager) {
            super(xmlWriter, styleManager);
            this.tableName = tableName;
            this.messageLocalisation = messageLocalisation;
        }

        @Override
        public int startRow() {
            return startRow((short) 100);
        }

        @Override
        public int startRow(short rowType) {
            this.rowNumber++;
            currentRowType = rowType;
            try {
                // A spacer row is written before types that need one and is counted. For example,
                // if the first row has type 102, the spacer becomes row 1 and this call returns 2.
                if (insertEmptyRowBefore(rowType)) {
                    rowStart().rowEnd();
                    rowNumber++;
                }
                rowStart();
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            columnNumber = 0;
            return rowNumber;
        }

        @Override
        public void addNullCell(int cellCount) {
            // Empty cells carry no style.
            for (int i = 0; i < cellCount; i++) {
                try {
                    emptyCell();
                } catch (IOException ioe) {
                    throw new NestedIOException(ioe);
                }
            }
            columnNumber = columnNumber + cellCount;
        }

        @Override
        public int addMessageCell(String messageKey) {
            addMessageCell(messageKey, 1, false);
            return columnNumber;
        }

        @Override
        public void addMessageCell(String messageKey, int colspan, boolean withColon) {
            // The localized text gets " :" appended when a colon is asked for, then goes through
            // the string-cell path.
            String rscLoc = messageLocalisation.toString(messageKey);
            if (withColon) {
                rscLoc += " :";
            }
            addStringCell(rscLoc, colspan);
        }

        @Override
        public int addStringCell(String text) {
            addStringCell(text, 1, false);
            return columnNumber;
        }

        @Override
        public void addStringCell(String text, int colspan) {
            addStringCell(text, colspan, false);
        }

        @Override
        public void addStringCell(String text, int colspan, boolean withColon) {
            // The style is taken for the first column of the span, then the counter covers the
            // rest. Starting at column 2 with colspan 3, the style is for column 3 and the counter
            // ends at 5.
            columnNumber++;
            String cellStyleName = getStandardStyleName();
            if (withColon) {
                text += " :";
            }
            try {
                stringCell(text, cellStyleName, colspan);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            columnNumber = columnNumber + (colspan - 1);
        }

        @Override
        public int addHrefCell(String href, String text) {
            columnNumber++;
            String cellStyleName = getStandardStyleName();
            try {
                stringCell(text, cellStyleName, 1);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            return columnNumber;
        }

        @Override
        public int addHrefCell(String href, int integer) {
            columnNumber++;
            String cellStyleName = getStandardStyleName();
            try {
                // The integer is written as a numeric cell.
                numberCell(String.valueOf(integer), cellStyleName, 1);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            return columnNumber;
        }

        @Override
        public int addMoneyCell(long moneyLong, ExtendedCurrency currency) {
            return addMoneyCell(new Amount(moneyLong, currency));
        }

        public int addMoneyCell(Amount amount) {
            columnNumber++;
            String parentStyleName = getParentStyleName();
            // Currency styles are looked up per table, column, currency and row parent style, so
            // one column can hold different currencies with different styles.
            String cellStyleName = getStyleManager().getCurrencyCellStyleName(tableName, columnNumber, amount.getCurrency(), parentStyleName);
            try {
                currencyCell(amount, cellStyleName);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            return columnNumber;
        }

        public int addDateCell(FuzzyDate date) {
            columnNumber++;
            String parentStyleName = getParentStyleName();
            String cellStyleName = getStyleManager().getDateCellStyleName(tableName, columnNumber, null, parentStyleName);
            try {
                dateCell(date, cellStyleName);
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            return columnNumber;
        }

        public int addDecimalCell(Decimal decimal) {
            columnNumber++;
            try {
                if (decimal == null) {
                    emptyCell();
                } else {
                    String cellStyleName = getStandardStyleName();
                    // The decimal's string form is used as the cell's numeric value.
                    numberCell(decimal.toString(), cellStyleName);
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            return columnNumber;
        }

        public int addPercentageCell(Decimal decimal) {
            columnNumber++;
            try {
                if (decimal == null) {
                    emptyCell();
                } else {
                    String cellStyleName = getStandardStyleName();
                    percentageCell(decimal.toString(), cellStyleName);
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            return columnNumber;
        }

        public int addIntegerCell(Long lg) {
            columnNumber++;
            try {
                if (lg == null) {
                    emptyCell();
                } else {
                    String cellStyleName = getStandardStyleName();
                    numberCell(String.valueOf(lg), cellStyleName);
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            return columnNumber;
        }

        @Override
        public int endRow() {
            // The returned number is the row just closed, taken before any spacer row. If a
            // type-102 row is row 2, endRow writes spacer row 3 and returns 2, and the next
            // startRow returns 4.
            int oldRowNumber = rowNumber;
            try {
                rowEnd();
                if (insertEmptyRowAfter(currentRowType)) {
                    rowStart().rowEnd();
                    rowNumber++;
                }
                return oldRowNumber;
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        private String getStandardStyleName() {
            String parentStyleName = getParentStyleName();
            return getStyleManager().getStandardCellStyleName(tableName, columnNumber, parentStyleName);
        }

        /**
         * The parent style is the row type's style: null for type 100, 107 or any unmatched type.
         */
        private String getParentStyleName() {
            String parentStyleName = null;
            if (parentStyleName == null) {
                parentStyleName = getMatchingStyleName(currentRowType);
            }
            return parentStyleName;
        }

    }

    /**
     * Unlike the HTML class mapping, type 107 has no style here and falls to null. Types 104 and
     * 115 share the totals style.
     */
    public static String getMatchingStyleName(short type) {
        switch (type) {
            case 101:
                return OdsTableOutput.TITRE_STYLE;
            case 102:
                return OdsTableOutput.SOLDE_STYLE;
            case 103:
                return OdsTableOutput.INTITULE_STYLE;
            case 104:
            case 115:
                return OdsTableOutput.TOTAUX_STYLE;
            case 105:
                return OdsTableOutput.TITREINTERMEDIAIRE_STYLE;
            case 106:
                return OdsTableOutput.AVANCESOLDEE_STYLE;
            case 108:
                return OdsTableOutput.AVENIR_TITREINTERMEDIAIRE_STYLE;
            case 109:
                return OdsTableOutput.AVENIR_TOTAUX_STYLE;
            case 110:
                return OdsTableOutput.AVENIR_STYLE;
            case 111:
                return OdsTableOutput.DATESANTERIEURES_STYLE;
            case 112:
                return OdsTableOutput.AVENIR_DATESANTERIEURES_STYLE;
            case 113:
                return OdsTableOutput.AGREGAT_DETAIL_STYLE;
            case 114:
                return OdsTableOutput.SOLDE_DETAIL_STYLE;
            default:
                return null;
        }
    }

    /**
     * Row types that get an empty row written before them: 102, 104, 105, 108, 109, 113 and 114.
     */
    private static boolean insertEmptyRowBefore(short type) {
        switch (type) {
            case 102:
            case 104:
            case 105:
            case 108:
            case 109:
            case 114:
            case 113:
                return true;
            default:
                return false;
        }
    }

    /**
     * Types 102 and 115 get an empty row after them, so a 102 row is surrounded on both sides, and
     * 115 is followed rather than preceded by a spacer.
     */
    private static boolean insertEmptyRowAfter(short type) {
        switch (type) {
            case 102:
            case 115:
                return true;
            default:
                return false;
        }
    }

}
