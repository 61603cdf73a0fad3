/*
 * Part of the stand-in host's runner: the host's SQL export, asked as
 * "sql/CLASS?tableexport=NAME": the BdfServerSqlExport class of that name is made with its
 * no-argument constructor and runs over the table export NAME (the folder tableexports/NAME/ of
 * the data folder: one table definition CORPUS.txt per corpus, in the TableDefParser format). Its
 * dump is written to target/runner-output/NAME.sql and printed.
 */
package fr.belradex.bdfserver.runner;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.exportation.sql.BdfServerSqlExport;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.exportation.table.CellEngineUtils;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableExport;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.tools.exportation.table.SubsetTableBuilder;
import net.fichotheque.tools.exportation.table.TableDefParser;
import net.ixsavex.util.logging.SimpleLineMessageHandler;

final class SqlExportRequest {

    private SqlExportRequest() {
    }

    static void run(BdfServer bdfServer, BdfUser bdfUser, String className, Path dataFolder, String tableExportName, StringBuilder buf) throws IOException {
        Path folder = (tableExportName == null) ? null : dataFolder.resolve("tableexports").resolve(tableExportName);
        if ((folder == null) || !Files.isDirectory(folder)) {
            buf.append("SQL export: unknown table export: ").append(tableExportName).append('\n');
            return;
        }
        BdfServerSqlExport sqlExport;
        try {
            sqlExport = (BdfServerSqlExport) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            buf.append("SQL export: not an SQL export class: ").append(className).append('\n');
            return;
        }
        TableExportContext context = bdfServer.getTableExportContext();
        List<SubsetTable> subsetTableList = new ArrayList<SubsetTable>();
        List<Path> files;
        try (Stream<Path> stream = Files.list(folder)) {
            files = stream.filter(p -> p.getFileName().toString().endsWith(".txt")).sorted().toList();
        }
        for (Path file : files) {
            String corpusName = file.getFileName().toString().replaceAll("\\.txt$", "");
            Corpus corpus = bdfServer.getFichotheque().getCorpus(corpusName);
            if (corpus == null) {
                buf.append("# unknown corpus: ").append(corpusName).append('\n');
                continue;
            }
            SimpleLineMessageHandler handler = new SimpleLineMessageHandler();
            try (BufferedReader reader = Files.newBufferedReader(file)) {
                subsetTableList.add(SubsetTableBuilder.init(corpus).populate(TableDefParser.parse(reader, corpus, context, handler, 0), context).toSubsetTable());
            }
            for (String message : handler.getMessageList()) {
                buf.append("# ").append(corpusName).append(": ").append(message).append('\n');
            }
        }
        ExtractionContext extractionContext = new ExtractionContext(bdfServer.getFichotheque(), bdfUser.getWorkingLang());
        sqlExport.setBdfServer(bdfServer);
        sqlExport.setTableExport(new TableExport(tableExportName, subsetTableList), context);
        sqlExport.setExtractionContext(extractionContext);
        sqlExport.setCellEngine(CellEngineUtils.newCellEngine(bdfServer, extractionContext, null, subsetTableList.isEmpty() ? null : subsetTableList.get(0)));
        sqlExport.setPredicate(subsetItem -> true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sqlExport.exportDump(bytes);
        Path output = Path.of("target", "runner-output", tableExportName + ".sql");
        Files.createDirectories(output.getParent());
        Files.write(output, bytes.toByteArray());
        buf.append("-- ").append(output).append('\n').append(bytes.toString(StandardCharsets.UTF_8));
    }

}
