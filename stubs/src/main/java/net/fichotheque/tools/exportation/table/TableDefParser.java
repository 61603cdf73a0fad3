/*
 * Stand-in for the host data model's TableDefParser: reads a table definition, one item a line:
 *   id | titre | soustitre | propriete_x | information_x    a column of that source
 *   @NAMESPACE                                              columns given by an extension's inclusion resolver
 *   !name=value                                             a parameter of the table
 * A column or inclusion line may end with "|lang=Title" parts (its own titles). Blank lines and
 * lines starting with # are skipped; a wrong line is reported to the handler and skipped.
 */
package net.fichotheque.tools.exportation.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.exportation.table.TableInclusionDef;
import net.fichotheque.exportation.table.TableInclusionResolver;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.logging.LineMessageHandler;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.text.Labels;

public final class TableDefParser {

    private TableDefParser() {
    }

    /**
     * A definition kept apart from any corpus: its inclusion lines are kept as they are (no
     * resolver is asked to check them).
     */
    public static TableDef parse(String content, LineMessageHandler lineMessageHandler, int lineOffset) {
        try {
            return parse(new BufferedReader(new java.io.StringReader(content)), null, null, lineMessageHandler, lineOffset);
        } catch (IOException ioe) {
            throw new java.io.UncheckedIOException(ioe);
        }
    }

    /**
     * lineOffset: the number of lines before the text, added to the line numbers of messages.
     */
    public static TableDef parse(BufferedReader reader, Corpus corpus, TableExportContext tableExportContext, LineMessageHandler lineMessageHandler, int lineOffset) throws IOException {
        List<Object> defItemList = new ArrayList<Object>();
        Map<String, String> parameterMap = new LinkedHashMap<String, String>();
        String line;
        int lineNumber = lineOffset;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("!")) {
                int idx = line.indexOf('=');
                if (idx == -1) {
                    lineMessageHandler.addMessage(lineNumber, "_ error.wrong.tabledef_parameter", line);
                } else {
                    parameterMap.put(line.substring(1, idx).trim(), line.substring(idx + 1).trim());
                }
                continue;
            }
            String[] parts = line.split("\\|");
            String source = parts[0].trim();
            Labels labels = parseLabels(parts, lineNumber, lineMessageHandler);
            if (source.startsWith("@")) {
                TableInclusionDef inclusionDef = new TableInclusionDef(source.substring(1), labels);
                TableInclusionResolver resolver = (tableExportContext == null) ? null : tableExportContext.getTableInclusionResolver(inclusionDef.getNameSpace());
                if (tableExportContext == null) {
                    defItemList.add(inclusionDef);
                } else if (resolver == null) {
                    lineMessageHandler.addMessage(lineNumber, "_ error.unknown.tableinclusion", inclusionDef.getNameSpace());
                } else if (resolver.test(inclusionDef, corpus, tableExportContext, lineNumber, lineMessageHandler)) {
                    defItemList.add(inclusionDef);
                }
            } else if (isSource(source)) {
                defItemList.add(new SourceColDef(source, labels));
            } else {
                lineMessageHandler.addMessage(lineNumber, "_ error.unknown.tabledef_source", source);
            }
        }
        return new TableDef(defItemList, parameterMap);
    }

    private static boolean isSource(String source) {
        if (source.equals("id")) {
            return true;
        }
        try {
            FieldKey.parse(source);
            return true;
        } catch (java.text.ParseException pe) {
            return false;
        }
    }

    private static Labels parseLabels(String[] parts, int lineNumber, LineMessageHandler lineMessageHandler) {
        List<Label> list = new ArrayList<Label>();
        for (int i = 1; i < parts.length; i++) {
            int idx = parts[i].indexOf('=');
            CleanedString title = CleanedString.newInstance(parts[i].substring(idx + 1));
            try {
                Lang lang = Lang.parse(parts[i].substring(0, Math.max(idx, 0)).trim());
                if (title != null) {
                    list.add(LabelUtils.toLabel(lang, title));
                }
            } catch (java.text.ParseException pe) {
                lineMessageHandler.addMessage(lineNumber, "_ error.wrong.tabledef_label", parts[i]);
            }
        }
        return new Labels(list);
    }


    /**
     * Host side: a column of a source of the subset ("id" is an integer column).
     */
    public static class SourceColDef implements ColDef {

        private final String colName;
        private final Labels customLabels;

        private SourceColDef(String colName, Labels customLabels) {
            this.colName = colName;
            this.customLabels = customLabels;
        }

        @Override
        public String getColName() {
            return colName;
        }

        @Override
        public Labels getCustomLabels() {
            return customLabels;
        }

        @Override
        public String getCastType() {
            return colName.equals("id") ? "integer" : "";
        }

    }

}
