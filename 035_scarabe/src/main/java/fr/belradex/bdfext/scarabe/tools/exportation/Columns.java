/*
 * Works out the ordered columns of an export from a named table definition and a set of standard
 * column names with their cast types, then supplies each column's cells fiche by fiche. Standard
 * columns are only located by name through the isX index tests; custom columns, the table's
 * FormatColDefs, get their values from a CellEngine built over the "depense", "apport" and
 * "avance" corpora. getCurrentCell returns what the last setCurrentFicheMeta stored, since cells
 * live in one array reused for every fiche, so an instance serves one row at a time.
 */
package fr.belradex.bdfext.scarabe.tools.exportation;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.exportation.ScarabeColDef;
import fr.belradex.bdfext.scarabe.api.configuration.TableDefConfig;
import fr.belradex.bdfext.scarabe.tools.configuration.ConfigurationUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.tools.exportation.table.CellEngineProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.exportation.table.Cell;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.CellEngineProvider;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.FormatColDef;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.exportation.table.TableDefItem;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.exportation.table.TableInclusionDef;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.tools.exportation.table.CellEngineFactory;
import net.fichotheque.tools.exportation.table.SubsetTableBuilder;
import net.fichotheque.utils.TableDefUtils;
import net.fichotheque.utils.TableExportUtils;
import net.ixsavex.util.instruction.Argument;
import net.ixsavex.util.instruction.Instruction;
import net.ixsavex.util.instruction.InstructionParser;
import net.ixsavex.util.instruction.InstructionUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Labels;

public class Columns {

    /**
     * Returned by toCellArray when the engine has no cells, so callers never receive null.
     */
    private final static Cell[] EMPTY_ARRAY = new Cell[0];
    private final CellEngine cellEngine;
    private final Column[] columnArray;
    private final int columnLength;
    /**
     * Each of these indexes is the position of the named standard column, or -1 when that column
     * is absent or hidden; since positions start at 0, the matching isX test is then false for
     * every valid column.
     */
    private final int dateIndex;
    private final int numeropieceIndex;
    private final int idIndex;
    private final int beneficiaireIndex;
    private final int libelleIndex;
    private final int mouvementidIndex;
    private final int modepaiementIndex;
    private final int numerochequeIndex;
    private final int rapprochementIndex;
    private final int debitIndex;
    private final int creditIndex;
    private final int montantimputeIndex;
    /**
     * Cells of the fiche last given to setCurrentFicheMeta, one slot per column; standard columns
     * always hold null here.
     */
    private final Cell[] currentCellArray;
    /**
     * Stays empty unless the list overload of build sets it, which makes getColDefList give null
     * for standard columns.
     */
    private List<ColDef> standardColDefList = List.of();

    private Columns(Builder builder, CellEngine cellEngine) {
        this.columnArray = builder.toColumnArray();
        this.columnLength = columnArray.length;
        this.dateIndex = builder.getColumnIndex("scarabe_date");
        this.numeropieceIndex = builder.getColumnIndex("scarabe_numeropiece");
        this.idIndex = builder.getColumnIndex("scarabe_id");
        this.beneficiaireIndex = builder.getColumnIndex("scarabe_beneficiaire");
        this.libelleIndex = builder.getColumnIndex("scarabe_libelle");
        this.mouvementidIndex = builder.getColumnIndex("scarabe_mouvementid");
        this.modepaiementIndex = builder.getColumnIndex("scarabe_modepaiement");
        this.numerochequeIndex = builder.getColumnIndex("scarabe_numerocheque");
        this.rapprochementIndex = builder.getColumnIndex("scarabe_rapprochement");
        this.debitIndex = builder.getColumnIndex("scarabe_debit");
        this.creditIndex = builder.getColumnIndex("scarabe_credit");
        this.montantimputeIndex = builder.getColumnIndex("scarabe_montantimpute");
        this.currentCellArray = new Cell[columnLength];
        this.cellEngine = cellEngine;
    }

    public int getCount() {
        return columnLength;
    }

    public boolean isDate(int i) {
        return (i == dateIndex);
    }

    public boolean isNumeropiece(int i) {
        return (i == numeropieceIndex);
    }

    public boolean isId(int i) {
        return (i == idIndex);
    }

    public boolean isBeneficiaire(int i) {
        return (i == beneficiaireIndex);
    }

    public boolean isLibelle(int i) {
        return (i == libelleIndex);
    }

    public boolean isMouvementid(int i) {
        return (i == mouvementidIndex);
    }

    public boolean isModepaiement(int i) {
        return (i == modepaiementIndex);
    }

    public boolean isNumerocheque(int i) {
        return (i == numerochequeIndex);
    }

    public boolean isRapprochement(int i) {
        return (i == rapprochementIndex);
    }

    public boolean isDebit(int i) {
        return (i == debitIndex);
    }

    public boolean isCredit(int i) {
        return (i == creditIndex);
    }

    public boolean isMontantimpute(int i) {
        return (i == montantimputeIndex);
    }

    public short getFormatCast(int i) {
        return columnArray[i].formatCast;
    }

    public Labels getLabels(int i) {
        return columnArray[i].labels;
    }

    public String getColName(int i) {
        return columnArray[i].name;
    }

    /**
     * Maps the engine's cells, which cover custom columns only, onto column positions through each
     * column's matchingCustomIndex; when the engine returns null every slot is cleared, so no cell
     * of the previous fiche remains.
     */
    public void setCurrentFicheMeta(FicheMeta ficheMeta) {
        Cell[] cellArray = cellEngine.toCellArray(ficheMeta);
        if (cellArray != null) {
            for (int i = 0; i < columnLength; i++) {
                Cell cell = null;
                int matchingIndex = columnArray[i].matchingCustomIndex;
                if (matchingIndex != -1) {
                    cell = cellArray[matchingIndex];
                }
                currentCellArray[i] = cell;
            }
        } else {
            for (int i = 0; i < columnLength; i++) {
                currentCellArray[i] = null;
            }
        }
    }

    public Cell getCurrentCell(int i) {
        return currentCellArray[i];
    }

    public CellEngine getCellEngine() {
        return cellEngine;
    }

    /**
     * Unlike setCurrentFicheMeta, the array is returned as the engine gives it, ordered by custom
     * column rather than by column position.
     */
    public Cell[] toCellArray(FicheMeta ficheMeta) {
        Cell[] cellArray = cellEngine.toCellArray(ficheMeta);
        if (cellArray != null) {
            return cellArray;
        } else {
            return EMPTY_ARRAY;
        }
    }

    /**
     * Order rule: when the table includes at least one standard column by name, its items keep
     * their own order and the remaining standards follow; otherwise all standards come first.
     * Example with standards date, debit, credit in that map order and a table of custom A then an
     * inclusion of debit: the columns are A, debit, date, credit; without the inclusion they are
     * date, debit, credit, A. Without a table configuration only the standards are used.
     */
    public static Columns build(BdfParameters bdfParameters, ScarabeContext scarabeContext, Lang workingLang, String tableDefName, Map<String, Short> standardMap) {
        BdfServer bdfServer = bdfParameters.getBdfServer();
        TableDefConfig ligneTableDefConfig = ConfigurationUtils.getTableDefConfig(scarabeContext, tableDefName);
        Builder builder = new Builder(standardMap);
        if (ligneTableDefConfig != null) {
            TableDef tableDef = ligneTableDefConfig.getTableDef();
            boolean withStandards = builder.containsStandard(tableDef);
            if (!withStandards) {
                builder.addStandards();
            }
            builder.add(tableDef);
            // Standards that the table already placed or hid are skipped here, because addStandard
            // ignores names already in columnMap.
            if (withStandards) {
                builder.addStandards();
            }
        } else {
            builder.addStandards();
        }
        CellEngine cellEngine;
        // The cell engine is built from the custom columns only; with none, the empty engine is
        // used and every current cell stays null because no column has a matching index.
        if (builder.hasCustom()) {
            TableDef customTableDef = builder.getCustomTableDef();
            ExtractionContext extractionContext = bdfParameters.getDefaultExtractionContext();
            TableExportContext tableExportContext = bdfServer.getTableExportContext();
            CellEngineProvider cellEngineProvider = CellEngineProviderFactory.newInstance(bdfServer,
                    extractionContext, false);
            AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
            List<SubsetTable> subsetTableList = new ArrayList<SubsetTable>();
            // Each of the three corpora gets its own SubsetTable built from the same custom
            // definition.
            subsetTableList.add(initSubsetTable(coreAliasHolder.getCorpus("depense"), customTableDef, tableExportContext));
            subsetTableList.add(initSubsetTable(coreAliasHolder.getCorpus("apport"), customTableDef, tableExportContext));
            subsetTableList.add(initSubsetTable(coreAliasHolder.getCorpus("avance"), customTableDef, tableExportContext));
            cellEngine = CellEngineFactory.newInstance(subsetTableList, tableExportContext, extractionContext, cellEngineProvider);
        } else {
            cellEngine = TableExportUtils.EMPTY_CELLENGINE;
        }
        Columns columns = new Columns(builder, cellEngine);
        return columns;
    }

    /**
     * The standard columns given as ColDefs (the lists of ScarabeColDefs), their casts read by
     * TableDefUtils; getColDefList then gives them back.
     */
    public static Columns build(BdfParameters bdfParameters, ScarabeContext scarabeContext, Lang workingLang, String tableDefName, List<ColDef> standardColDefList) {
        // A LinkedHashMap keeps the list order for addStandards; if a name repeats, its first
        // position stays and the last cast type wins.
        Map<String, Short> standardMap = new LinkedHashMap<String, Short>();
        for (ColDef colDef : standardColDefList) {
            standardMap.put(colDef.getColName(), TableDefUtils.getCastType(colDef));
        }
        Columns columns = build(bdfParameters, scarabeContext, workingLang, tableDefName, standardMap);
        // Set after the build so getColDefList can give back full ColDefs instead of bare names
        // and casts.
        columns.standardColDefList = standardColDefList;
        return columns;
    }

    /**
     * The ColDef of each column: a custom column's own; a standard column's from the list given to
     * build (with the labels of its inclusion line), null when it was built from a map.
     */
    public List<ColDef> getColDefList() {
        List<ColDef> list = new ArrayList<ColDef>();
        for (Column column : columnArray) {
            ColDef colDef = column.formatColDef;
            // Only the first standard ColDef with the column's name is taken, because colDef is no
            // longer null after it; custom columns never enter this branch since formatColDef is
            // already set.
            for (ColDef standard : standardColDefList) {
                if ((colDef == null) && (standard.getColName().equals(column.name))) {
                    colDef = ((column.labels != null) && (standard instanceof ScarabeColDef)) ? ScarabeColDef.derive((ScarabeColDef) standard, column.labels) : standard;
                }
            }
            list.add(colDef);
        }
        return list;
    }

    private static SubsetTable initSubsetTable(Corpus corpus, TableDef tableDef, TableExportContext tableExportContext) {
        return SubsetTableBuilder.init(corpus)
                .populate(tableDef, tableExportContext, true, ";")
                .toSubsetTable();
    }


    /**
     * Collects columns in order: currentColumnIndex grows by one per added column, so each
     * colIndex equals its position in columnList, and customList keeps the FormatColDefs in the
     * order of their matchingCustomIndex values. A name mapped to null in columnMap marks a hidden
     * column that takes no position but still blocks later additions of that name.
     */
    private static class Builder {

        private final Map<String, Short> standardMap;
        private final Map<String, Column> columnMap = new HashMap<String, Column>();
        private final List<Column> columnList = new ArrayList<Column>();
        private final List<TableDefItem> customList = new ArrayList<TableDefItem>();
        private int currentColumnIndex = -1;

        private Builder(Map<String, Short> standardMap) {
            this.standardMap = standardMap;
        }

        private boolean containsStandard(TableDef tableDef) {
            for (TableDefItem defItem : tableDef.getDefItemList()) {
                if (defItem instanceof TableInclusionDef) {
                    // Only inclusion lines count here; a custom column that merely uses a standard
                    // name does not.
                    if (standardMap.containsKey(((TableInclusionDef) defItem).getNameSpace())) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void addStandards() {
            for (String name : standardMap.keySet()) {
                addStandard(name, null);
            }
        }

        private void add(TableDef tableDef) {
            for (TableDefItem defItem : tableDef.getDefItemList()) {
                if (defItem instanceof FormatColDef) {
                    addCustom((FormatColDef) defItem);
                } else if (defItem instanceof TableInclusionDef) {
                    addStandard((TableInclusionDef) defItem);
                }
            }
        }

        private void addCustom(FormatColDef formatColDef) {
            String name = formatColDef.getColName();
            // A custom column whose name is a standard one is dropped, and so is a second custom
            // column with an already-used name; the first one wins.
            if (standardMap.containsKey(name)) {
                return;
            }
            if (columnMap.containsKey(name)) {
                return;
            }
            currentColumnIndex++;
            // Taken before the add, so it is the position this definition will have in customList
            // and in the custom TableDef handed to the cell engine.
            int matchingIndex = customList.size();
            Column column = new Column(name, formatColDef.getCustomLabels(), currentColumnIndex, matchingIndex, TableDefUtils.getCastType(formatColDef), formatColDef);
            columnMap.put(name, column);
            columnList.add(column);
            customList.add(formatColDef);
        }

        private void addStandard(TableInclusionDef tableInclusionDef) {
            List<String> configLineList = tableInclusionDef.getConfigLineList();
            // Only the first config line is parsed; a "hidden" key there records the name with no
            // column, which also keeps addStandards from adding it later. This check runs before
            // any test that the name is a standard one.
            if (!configLineList.isEmpty()) {
                String name = tableInclusionDef.getNameSpace();
                if (columnMap.containsKey(name)) {
                    return;
                }
                Instruction instruction = InstructionParser.parse(configLineList.get(0), InstructionUtils.DEFAULT_ERROR_HANDLER);
                if (instruction != null) {
                    for (Argument argument : instruction) {
                        if (argument.getKey().equals("hidden")) {
                            columnMap.put(name, null);
                            return;
                        }
                    }
                }
            }
            // Lines without config, instructions that fail to parse and instructions without
            // "hidden" reach here, carrying the inclusion's labels.
            addStandard(tableInclusionDef.getNameSpace(), tableInclusionDef.getLabels());
        }

        private void addStandard(String name, Labels labels) {
            // Non-standard names are ignored, so an inclusion of an unknown namespace adds no
            // column.
            if (!standardMap.containsKey(name)) {
                return;
            }
            if (columnMap.containsKey(name)) {
                return;
            }
            currentColumnIndex++;
            // Standard columns get -1 as matchingCustomIndex, which keeps setCurrentFicheMeta from
            // reading engine cells for them.
            Column column = new Column(name, labels, currentColumnIndex, -1, standardMap.get(name), null);
            columnMap.put(name, column);
            columnList.add(column);
        }

        private Column[] toColumnArray() {
            return columnList.toArray(new Column[columnList.size()]);
        }

        private int getColumnIndex(String name) {
            Column column = columnMap.get(name);
            // Covers both an unknown name and a hidden one, whose map value is null.
            if (column == null) {
                return -1;
            } else {
                return column.colIndex;
            }
        }

        private boolean hasCustom() {
            return (customList.isEmpty() == false);
        }

        private TableDef getCustomTableDef() {
            return TableDefUtils.toTableDef(customList);
        }


    }


    /**
     * One output column: formatColDef is set only for custom columns, and labels is null for
     * standards added without an inclusion line.
     */
    private static class Column {

        private final String name;
        private final Labels labels;
        private final int colIndex;
        private final int matchingCustomIndex;
        private final short formatCast;
        private final FormatColDef formatColDef;

        private Column(String name, Labels labels, int colIndex, int matchingCustomIndex, short formatCast, FormatColDef formatColDef) {
            this.name = name;
            this.labels = labels;
            this.colIndex = colIndex;
            this.matchingCustomIndex = matchingCustomIndex;
            this.formatCast = formatCast;
            this.formatColDef = formatColDef;
        }

    }

}
