/*
 * Part of the stand-in host's runner: the host's table export of a corpus, asked as
 * "tableexport/CORPUS?def=FILE" (FILE: a table definition below the data folder, in the
 * TableDefParser format). Prints the definition's messages ("# line: key [values]"), then a title
 * row and one row per fiche, cells separated by tabs.
 */
package fr.belradex.bdfserver.runner;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.exportation.table.CellEngineUtils;
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.tools.exportation.table.SubsetTableBuilder;
import net.fichotheque.tools.exportation.table.TableDefParser;
import net.fichotheque.tools.exportation.table.TableExportEngine;
import net.fichotheque.utils.TableDefUtils;
import net.ixsavex.util.logging.SimpleLineMessageHandler;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.table.TableWriter;

final class TableExportRequest {

    private TableExportRequest() {
    }

    static void run(BdfServer bdfServer, BdfUser bdfUser, String corpusName, Path dataFolder, String def, StringBuilder buf) throws IOException {
        Corpus corpus = bdfServer.getFichotheque().getCorpus(corpusName);
        if ((corpus == null) || (def == null)) {
            buf.append("Table export: unknown corpus or no def: ").append(corpusName).append('\n');
            return;
        }
        TableExportContext context = bdfServer.getTableExportContext();
        SimpleLineMessageHandler handler = new SimpleLineMessageHandler();
        TableDef tableDef;
        try (BufferedReader reader = Files.newBufferedReader(dataFolder.resolve(def))) {
            tableDef = TableDefParser.parse(reader, corpus, context, handler, 0);
        }
        for (String message : handler.getMessageList()) {
            buf.append("# ").append(message).append('\n');
        }
        SubsetTable subsetTable = SubsetTableBuilder.init(corpus).populate(tableDef, context).toSubsetTable();
        ExtractionContext extractionContext = new ExtractionContext(bdfServer.getFichotheque(), bdfUser.getWorkingLang());
        String separator = "";
        for (ColDef colDef : subsetTable.getColDefList()) {
            buf.append(separator).append(TableDefUtils.getColTitle(colDef, bdfUser.getWorkingLang(), context.getSourceLabelProvider(), corpus));
            separator = "\t";
        }
        buf.append('\n');
        TableExportEngine.exportSubset(subsetTable, new TextWriter(buf), CellEngineUtils.newCellEngine(bdfServer, extractionContext, null, subsetTable), corpus.getFicheMetaList());
    }


    private static class TextWriter implements TableWriter {

        private final StringBuilder buf;
        private int rowNumber;
        private int columnNumber;

        private TextWriter(StringBuilder buf) {
            this.buf = buf;
        }

        private int cell(Object value) {
            if (columnNumber > 0) {
                buf.append('\t');
            }
            buf.append((value == null) ? "" : value.toString());
            return ++columnNumber;
        }

        @Override
        public int startRow() {
            columnNumber = 0;
            return ++rowNumber;
        }

        @Override
        public int addIntegerCell(Long value) {
            return cell(value);
        }

        @Override
        public int addDecimalCell(Decimal value) {
            return cell(value);
        }

        @Override
        public int addStringCell(String value) {
            return cell(value);
        }

        @Override
        public int addDateCell(FuzzyDate value) {
            return cell((value == null) ? null : value.toISOString());
        }

        @Override
        public int addMoneyCell(Amount value) {
            return cell((value == null) ? null : value.toLitteralString(DecimalFormatSymbols.getInstance(Locale.ROOT), false));
        }

        @Override
        public int addPercentageCell(Decimal value) {
            return cell(value);
        }

        @Override
        public int endRow() {
            buf.append('\n');
            return rowNumber;
        }

    }

}
