/*
 * Builds an HTML table of the persons held under one continent's PAR_ and PM_ function motcles in
 * the personneatelier2010 corpus. init makes one Compilation for each liaison that has both a
 * crossed person and a permanent atelier. It sorts these and derives the matching list of persons
 * passed to the table export. The printer writes three fixed header cells from table parameters,
 * then one header cell per column definition. It then drives TableExportEngine with an
 * InternalWriter that starts each row with the compilation's atelier, function and status. Rows
 * are matched to compilations by position, so compilationList and subsetItemList must stay in the
 * same order.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.BdfServerUtils;
import fr.belradex.bdfserver.tools.exportation.table.CellEngineUtils;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.format.SourceLabelProvider;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.exportation.table.SubsetTableBuilder;
import net.fichotheque.tools.exportation.table.TableExportEngine;
import net.fichotheque.utils.CroisementUtils;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.utils.TableDefUtils;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.table.TableWriter;

public class RepartitionPage extends CefHtmlPage {

    private final TableDef tableDef;
    private final Thesaurus atelierPermanent;
    private final Thesaurus fonctions;
    /**
     * Filled in the constructor with the PAR_ and PM_ motcles for the given continent; with
     * continent "X" these are "PAR_X" and "PM_X".
     */
    private final Motcle[] motcleArray = new Motcle[2];
    private final Corpus personneParAtelier;
    private final Corpus personneCorpus;
    /**
     * Persons in sorted compilation order, element for element with compilationList; set only by
     * init.
     */
    private List<SubsetItem> subsetItemList;
    private SubsetTable subsetTable;
    private final List<Compilation> compilationList = new ArrayList<Compilation>();
    private final SourceLabelProvider sourceLabelProvider;

    public RepartitionPage(BdfServer bdfServer, BdfUser bdfUser, TableDef tableDef, String continent) {
        super(bdfServer, bdfUser);
        this.tableDef = tableDef;
        atelierPermanent = FichothequeUtils.getThesaurus(fichotheque, "atelierpermanent");
        fonctions = FichothequeUtils.getThesaurus(fichotheque, "fonction0809");
        motcleArray[0] = fonctions.getMotcleByIdalpha("PAR_" + continent);
        motcleArray[1] = fonctions.getMotcleByIdalpha("PM_" + continent);
        personneCorpus = FichothequeUtils.getCorpus(fichotheque, "personne");
        personneParAtelier = FichothequeUtils.getCorpus(fichotheque, "personneatelier2010");
        sourceLabelProvider = bdfServer.getTableExportContext().getSourceLabelProvider();
        init();
    }

    private void init() {
        for (Motcle motcle : motcleArray) {
            Collection<Liaison> liaisons = CroisementUtils.filter(fichotheque.getCroisements(motcle, personneParAtelier), "");
            for (Liaison liaison : liaisons) {
                // The lien's weight is kept as the status; it is later shown through
                // CefUtils.getStatut and used in sorting.
                int poids = liaison.getLien().getPoids();
                FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
                Croisements personneCroisements = fichotheque.getCroisements(ficheMeta, personneCorpus);
                Croisements motcleCroisements = fichotheque.getCroisements(ficheMeta, atelierPermanent);
                // Only the first permanent atelier, and below only the first person, is kept for
                // each fiche.
                Motcle atelier = (Motcle) motcleCroisements.getFirstSubsetItem();
                // Fiches with no crossed person or no atelier are skipped, so compilationList and subsetItemList
                // stay the same length and in the same order.
                if ((!personneCroisements.isEmpty()) && (atelier != null)) {
                    compilationList.add(new Compilation(motcle, poids, atelier, (FicheMeta) personneCroisements.getFirstSubsetItem()));
                }
            }
        }
        // Sorting has to happen before toSubsetItemList, so the person list follows the same order
        // as the compilations.
        Collections.sort(compilationList, new CompilationComparator());
        subsetItemList = toSubsetItemList(compilationList);
        // Columns come from tableDef applied to the personne corpus; the header loop and the
        // export both read this table.
        subsetTable = SubsetTableBuilder.init(personneCorpus).populate(tableDef, bdfServer.getTableExportContext()).toSubsetTable();
    }

    @Override
    public CefHtmlPrinter getCefHtmlPrinter() {
        return new ParticipationPrinter();
    }

    private List<SubsetItem> toSubsetItemList(List<Compilation> list) {
        List<SubsetItem> result = new ArrayList<SubsetItem>();
        for (Compilation compilation : list) {
            result.add(compilation.personne);
        }
        return result;
    }


    private class ParticipationPrinter extends CefHtmlPrinter {

        public void printPage() {
            start(workingLang, "CEF");

            TABLE("Logistique")
                    .THEAD()
                    .TR();
            addCell("libcol_atelier");
            addCell("libcol_fonction");
            addCell("libcol_poids");
            // A 1-based position among the table's own columns, matching InternalWriter, which
            // resets its counter after the three prefix cells. If "id" is at index 0, this gives
            // 1. It stays -1 when no such column exists, and the last match wins.
            int idColumnNumber = -1;
            List<ColDef> colDefList = subsetTable.getColDefList();
            int count = colDefList.size();
            for (int i = 0; i < count; i++) {
                ColDef colDef = colDefList.get(i);
                if ((colDef.getColName().equals("id")) || (colDef.getColName().equals("idcorpus"))) {
                    idColumnNumber = i + 1;
                }
                TD()
                        .__escape(TableDefUtils.getColTitle(colDef, workingLang, sourceLabelProvider, personneCorpus))
                        ._TD();
            }
            _TR()
                    ._THEAD();
            // The extraction context carries the user's subset access predicate, so cell values
            // are extracted under that user's permissions.
            ExtractionContext extractionContext = BdfServerUtils.initExtractionContextBuilder(bdfServer, bdfUser)
                    .setSubsetAccessPredicate(bdfUser.getPermissionSummary(bdfServer).getSubsetAccessPredicate())
                    .toExtractionContext();
            CellEngine cellEngine = CellEngineUtils.newCellEngine(bdfServer, extractionContext, null, subsetTable);
            // The writer pulls compilations by row index, so the export must visit subsetItemList
            // in order, one row per item.
            TableExportEngine.exportSubset(subsetTable,
                    new InternalWriter(this, compilationList, idColumnNumber, new DecimalFormatSymbols(bdfUser.getFormatLocale())),
                    cellEngine,
                    subsetItemList);
            _TABLE();

            end();
        }

        private void addCell(String paramName) {
            // The header text is a parameter of the table definition, named for example
            // "libcol_atelier".
            TD()
                    .__escape(subsetTable.getParameterValue(paramName))
                    ._TD();
        }

    }


    /**
     * Each add method writes one cell, leaves it empty on null, and returns the new 1-based column
     * number.
     */
    private static class InternalWriter implements TableWriter {

        private final HtmlPrinter hp;
        private final DecimalFormatSymbols symbols;
        private final List<Compilation> list;
        private final int idColumnNumber;
        private int rowNumber;
        private int columnNumber;


        InternalWriter(HtmlPrinter hp, List<Compilation> list, int idColumnNumber, DecimalFormatSymbols symbols) {
            this.hp = hp;
            this.list = list;
            this.idColumnNumber = idColumnNumber;
            rowNumber = 0;
            this.symbols = symbols;
        }

        public int startRow() {
            // Reads the compilation at the current index before advancing, so the first startRow
            // uses element 0 and returns 1.
            Compilation compilation = list.get(rowNumber);
            rowNumber++;
            hp.TR();
            addStringCell(compilation.atelier.getIdalpha());
            addStringCell(compilation.fonction.getIdalpha());
            hp.TD()
                    .__escape(CefUtils.getStatut(compilation.poids))
                    ._TD();
            // The two prefix string cells have already raised the counter to 2; resetting to 0
            // makes the table's own first column number 1, matching idColumnNumber.
            columnNumber = 0;
            return rowNumber;
        }

        public int addIntegerCell(Long lg) {
            columnNumber++;
            boolean id = false;
            // Only the cell whose number equals idColumnNumber gets wrapped in SPAN("Id"); with
            // idColumnNumber -1 no cell matches.
            if (columnNumber == idColumnNumber) {
                id = true;
            }
            hp.TD();
            if (lg != null) {
                if (id) {
                    hp.SPAN("Id");
                }
                hp.__append(lg.longValue());
                if (id) {
                    hp._SPAN();
                }
            }
            hp._TD();
            return columnNumber;
        }

        public int addDecimalCell(Decimal decimal) {
            columnNumber++;
            hp.TD();
            if (decimal != null) {
                hp.__escape(decimal);
            }
            hp._TD();
            return columnNumber;
        }

        public int addStringCell(String s) {
            columnNumber++;
            hp.TD();
            if (s != null) {
                hp.__escape(s);
            }
            hp._TD();
            return columnNumber;
        }

        public int addDateCell(FuzzyDate date) {
            columnNumber++;
            hp.TD();
            if (date != null) {
                hp.__escape(date.toISOString());
            }
            hp._TD();
            return columnNumber;
        }

        public int addMoneyCell(Amount amount) {
            columnNumber++;
            hp.TD();
            if (amount != null) {
                // The amount text uses the separators of the user's format locale, passed in from
                // the printer.
                hp.__escape(amount.toLitteralString(symbols, false));
            }
            hp._TD();
            return columnNumber;
        }

        /**
         * Written the same way as a plain decimal, with no percent sign added.
         */
        public int addPercentageCell(Decimal decimal) {
            columnNumber++;
            hp.TD();
            if (decimal != null) {
                hp.__escape(decimal);
            }
            hp._TD();
            return columnNumber;
        }

        public int endRow() {
            hp._TR();
            return rowNumber;
        }
    }


    /**
     * One output row: the person, the function motcle that led to them, their permanent atelier
     * and the lien weight.
     */
    private static class Compilation {

        private Motcle atelier;
        private Motcle fonction;
        private FicheMeta personne;
        private int poids;

        Compilation(Motcle fonction, int poids, Motcle atelier, FicheMeta personne) {
            this.fonction = fonction;
            this.poids = poids;
            this.atelier = atelier;
            this.personne = personne;
        }

    }


    /**
     * Sorts by atelier idalpha ascending, function idalpha descending, weight descending, then
     * person title ascending. Example: "PAR_X" sorts before "PM_X" in plain order because 'A' <
     * 'M', and negating that puts PM_X rows first.
     */
    private static class CompilationComparator implements Comparator {

        public int compare(Object obj1, Object obj2) {
            Compilation c1 = (Compilation) obj1;
            Compilation c2 = (Compilation) obj2;
            int comp1 = c1.atelier.getIdalpha().compareTo(c2.atelier.getIdalpha());
            if (comp1 != 0) {
                return comp1;
            }
            int comp2 = c1.fonction.getIdalpha().compareTo(c2.fonction.getIdalpha());
            if (comp2 != 0) {
                return -comp2;
            }
            if (c1.poids > c2.poids) {
                return -1;
            }
            if (c1.poids < c2.poids) {
                return 1;
            }
            int comp3 = c1.personne.getTitre().compareTo(c2.personne.getTitre());
            return comp3;
        }

    }

}
