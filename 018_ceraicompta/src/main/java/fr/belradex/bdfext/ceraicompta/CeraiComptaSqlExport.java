/*
 * Writes an SQL dump that empties a fixed list of tables and then fills them again in order. Rows
 * for the user and user-project tables come from redacteurs: each sphere whose name matches a
 * project keyword gets that one project, and the "admin" sphere gets every project. Rows for every
 * other table come from the table export's subset tables, picked by their "table_name" parameter
 * and written through TableExportEngine with the stored cell engine and predicate. The setters,
 * above all setTableExport and setBdfServer, must run before exportDump, which builds the
 * redacteur data and then streams the statements.
 */
package fr.belradex.bdfext.ceraicompta;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.exportation.sql.BdfServerSqlExport;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetItem;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableExport;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.sphere.Sphere;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.exportation.table.SqlTableWriter;
import net.fichotheque.tools.exportation.table.TableExportEngine;
import net.ixsavex.util.sql.InsertWriter;

public class CeraiComptaSqlExport implements BdfServerSqlExport {

    /**
     * Insertion order of the dump; deletion walks this array backwards so tables filled later are
     * emptied first.
     */
    public static String[] tables = {"utilisateur", "projet", "utilisateur_projet", "activite", "groupe_budgetaire", "bailleur", "financement", "subvention", "virement", "avance_sur_frais", "depense"};
    /**
     * Keyed by each subset table's "table_name" parameter; a later subset table with the same name
     * replaces an earlier one.
     */
    private final Map<String, SubsetTable> subsetTableMap = new HashMap<String, SubsetTable>();
    /**
     * Insertion order is kept so user rows and user-project rows come out in sphere order, then
     * redacteur order within a sphere.
     */
    private final Map<Integer, RedacteurBundle> redacteurMap = new LinkedHashMap<Integer, RedacteurBundle>();
    /**
     * Keyed by the sphere name derived from the project keyword's idalpha, so a sphere can be
     * matched to its project by name.
     */
    private final Map<String, Motcle> motcleMap = new HashMap<String, Motcle>();
    private Fichotheque fichotheque;
    private BdfServer bdfServer;
    private Predicate<SubsetItem> predicate;
    private TableExport tableExport;
    private ExtractionContext extractionContext;
    private CellEngine cellEngine;
    private TableExportContext tableExportContext;
    /**
     * The thesaurus and the corpus of projects share the subset name and differ only in the
     * category passed to parse.
     */
    private static SubsetKey projetThesaurusKey;
    private static SubsetKey projetCorpusKey;

    static {
        try {
            projetThesaurusKey = SubsetKey.parse((short) 2, "bailleurprojet");
            projetCorpusKey = SubsetKey.parse((short) 1, "bailleurprojet");
        } catch (ParseException pe) {

        }
    }

    public CeraiComptaSqlExport() {
    }

    public void setParameter(String parameterName, String parameterValue) {
    }

    /**
     * Only the context and the subset tables are kept; the fichotheque taken here is the one
     * initRedacteurs reads.
     */
    public void setTableExport(TableExport tableExport, TableExportContext tableExportContext) {
        this.fichotheque = tableExportContext.getFichotheque();
        this.tableExportContext = tableExportContext;
        for (SubsetTable subsetTable : tableExport.getSubsetTableList()) {
            String tableName = subsetTable.getParameterValue("table_name");
            subsetTableMap.put(tableName, subsetTable);
        }
    }

    public void setBdfServer(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    public void setPredicate(Predicate<SubsetItem> predicate) {
        this.predicate = predicate;
    }

    public void setExtractionContext(ExtractionContext extractionContext) {
        this.extractionContext = extractionContext;
    }

    public void setCellEngine(CellEngine cellEngine) {
        this.cellEngine = cellEngine;
    }

    /**
     * Redacteur data must be built before the process runs, because the user tables are written
     * from it. The writer is flushed but not closed, so buffered text reaches the stream and the
     * caller's stream stays open.
     */
    public void exportDump(OutputStream outputStream) throws IOException {
        initRedacteurs();
        BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        ExportProcess exportProcess = new ExportProcess(bufWriter);
        exportProcess.run();
        bufWriter.flush();
    }

    private class ExportProcess {

        private final Writer writer;

        ExportProcess(Writer writer) {
            this.writer = writer;
        }

        /**
         * All DELETE statements come first, then each table's inserts, with a blank line before
         * each table.
         */
        void run() throws IOException {
            deleteTables();
            InsertWriter insertWriter = new InsertWriter(writer);
            int length = tables.length;
            for (int i = 0; i < length; i++) {
                String tableName = tables[i];
                blank();
                if (tableName.equals("utilisateur")) {
                    for (RedacteurBundle redacteurBundle : redacteurMap.values()) {
                        redacteurBundle.utilisateurInsert(insertWriter);
                    }
                } else if (tableName.equals("utilisateur_projet")) {
                    // Link row ids run on across redacteurs. A redacteur with three projects takes
                    // ids 1 to 3, and the next one starts at 4.
                    int startId = 1;
                    for (RedacteurBundle redacteurBundle : redacteurMap.values()) {
                        startId = redacteurBundle.projetUtilisateurInsert(insertWriter, startId);
                    }
                } else {
                    SubsetTable subsetTable = subsetTableMap.get(tableName);
                    SqlTableWriter sqlTableWriter = new SqlTableWriter(writer, tableName);
                    // Every item of the table's subset is offered, and the predicate decides which
                    // rows are written.
                    TableExportEngine.exportSubset(subsetTable, sqlTableWriter, cellEngine, subsetTable.getSubset().getSubsetItemList(), predicate);
                }
            }
        }

        // Tables are emptied in reverse order of insertion
        private void deleteTables() throws IOException {
            int length = tables.length;
            for (int i = length - 1; i >= 0; i--) {
                deleteTable(tables[i]);
            }
            blank();
        }

        private void deleteTable(String tableName) throws IOException {
            writer.write("DELETE FROM ");
            writer.write(tableName);
            endLine();
        }

        public void endLine() throws IOException {
            writer.write(";\n");
        }

        public void blank() throws IOException {
            writer.write("\n");
        }

    }

    /**
     * Builds the keyword map and then one bundle per redacteur of each sphere that is admin or
     * matches a project.
     */
    void initRedacteurs() {
        bdfServer.getPasswordManager();
        Thesaurus projetThesaurus = (Thesaurus) fichotheque.getSubset(projetThesaurusKey);
        Corpus projetCorpus = (Corpus) fichotheque.getSubset(projetCorpusKey);
        for (FicheMeta ficheMeta : projetCorpus.getFicheMetaList()) {
            // Each project fiche is paired with the thesaurus keyword that has the same id.
            Motcle motcle = projetThesaurus.getMotcleById(ficheMeta.getId());
            String projet = checkIdalpha(motcle);
            motcleMap.put(projet, motcle);
        }
        // Shared counter across all spheres, so each bundle gets a distinct user id.
        int id = 1;
        for (Sphere sphere : fichotheque.getSphereList()) {
            SubsetKey sphereKey = sphere.getSubsetKey();
            String sphereName = sphereKey.getSubsetName();
            int[] projetArray;
            // The admin sphere is linked to every project keyword collected above.
            if (sphereName.equals("admin")) {
                int projetSize = motcleMap.size();
                projetArray = new int[projetSize];
                int p = 0;
                for (Motcle motcle : motcleMap.values()) {
                    projetArray[p] = motcle.getId();
                    p++;
                }
            } else {
                // A sphere whose name matches no project is skipped, and its redacteurs get no
                // rows.
                Motcle motcle = motcleMap.get(sphereName);
                if (motcle == null) {
                    continue;
                }
                projetArray = new int[1];
                projetArray[0] = motcle.getId();
            }
            for (Redacteur redacteur : sphere.getRedacteurList()) {
                // All redacteurs of one sphere share the same project array.
                RedacteurBundle redacteurBundle = new RedacteurBundle(id, redacteur, projetArray, "");
                id++;
                redacteurMap.put(id, redacteurBundle);
            }
        }
    }

    // Sphere name of a project: 'p' followed by the idalpha without its dots
    private String checkIdalpha(Motcle motcle) {
        String idalpha = motcle.getIdalpha();
        StringBuilder buf = new StringBuilder();
        buf.append('p');
        int length = idalpha.length();
        for (int i = 0; i < length; i++) {
            char carac = idalpha.charAt(i);
            if (carac != '.') {
                buf.append(carac);
            }
        }
        return buf.toString();
    }


    /**
     * Holds one user's id, redacteur, linked keyword ids and password value for the two user
     * tables.
     */
    private class RedacteurBundle {

        private final int id;
        private final Redacteur redacteur;
        private final int[] projetArray;
        private final String md5Password;

        RedacteurBundle(int id, Redacteur redacteur, int[] projetArray, String md5Password) {
            this.id = id;
            this.redacteur = redacteur;
            this.projetArray = projetArray;
            this.md5Password = md5Password;
        }

        /**
         * Writes one user row with the id, the redacteur's bracket-style text and the password
         * value, in that order.
         */
        void utilisateurInsert(InsertWriter insertWriter) throws IOException {
            insertWriter.startInsert("utilisateur");
            insertWriter.addInteger(id);
            insertWriter.addText(redacteur.getBracketStyle());
            insertWriter.addText(md5Password);
            insertWriter.endInsertLine();
        }

        /**
         * Writes one link row per project (row id, keyword id, user id) and returns the next free
         * row id. For example, a startId of 5 with two projects writes rows 5 and 6 and returns 7.
         */
        int projetUtilisateurInsert(InsertWriter insertWriter, int startId) throws IOException {
            int length = projetArray.length;
            for (int i = 0; i < length; i++) {
                insertWriter.startInsert("utilisateur_projet");
                insertWriter.addInteger(startId);
                insertWriter.addInteger(projetArray[i]);
                insertWriter.addInteger(id);
                insertWriter.endInsertLine();
                startId++;
            }
            return startId;
        }

    }


}
