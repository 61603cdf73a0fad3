/*
 * Builds an HTML table that lists, for one continent, the people linked to its two function
 * keywords through fiches of the "personneatelier2010" corpus. The constructor resolves the
 * thesauri and corpora, then init collects one Compilation per usable liaison, sorts them and
 * derives the matching person list. The page prints three leading cells from each Compilation,
 * then the person columns that TableExportEngine exports from the subset table. InternalWriter
 * takes the Compilation at the index of each started row, so compilationList and subsetItemList
 * must keep the same length and order.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.tools.exportation.table.BdfTableExportUtils;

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
import net.fichotheque.exportation.table.CellConverter;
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
     * Index 0 holds the "PAR_" keyword and index 1 the "PM_" keyword for the continent; init
     * visits them in that order, but the later sort decides the final row order.
     */
    private final Motcle[] motcleArray = new Motcle[2];
    private final Corpus personneParAtelier;
    private final Corpus personneCorpus;
    private final BdfParameters bdfParameters;
    /**
     * Holds the persons in sorted compilation order; a person appears once for each liaison that
     * reaches them.
     */
    private List<SubsetItem> subsetItemList;
    private SubsetTable subsetTable;
    /**
     * Shared with the printer and InternalWriter; row n of the output reads element n of this
     * list.
     */
    private final List<Compilation> compilationList = new ArrayList<Compilation>();
    private final SourceLabelProvider sourceLabelProvider;

    public RepartitionPage(BdfParameters bdfParameters, TableDef tableDef, String continent) {
        super(bdfParameters);
        this.bdfParameters = bdfParameters;
        this.tableDef = tableDef;
        this.atelierPermanent = FichothequeUtils.getThesaurus(fichotheque, "atelierpermanent");
        this.fonctions = FichothequeUtils.getThesaurus(fichotheque, "fonction0809");
        this.motcleArray[0] = fonctions.getMotcleByIdalpha("PAR_" + continent);
        this.motcleArray[1] = fonctions.getMotcleByIdalpha("PM_" + continent);
        this.personneCorpus = FichothequeUtils.getCorpus(fichotheque, "personne");
        this.personneParAtelier = FichothequeUtils.getCorpus(fichotheque, "personneatelier2010");
        this.sourceLabelProvider = bdfServer.getTableExportContext().getSourceLabelProvider();
        init();
    }

    private void init() {
        for (Motcle motcle : motcleArray) {
            Collection<Liaison> liaisons = CroisementUtils.filter(fichotheque.getCroisements(motcle, personneParAtelier), "");
            for (Liaison liaison : liaisons) {
                // Each liaison is a fiche of personneParAtelier linked to the function keyword;
                // the weight of its link becomes the row's status.
                int poids = liaison.getLien().getPoids();
                FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
                Croisements personneCroisements = fichotheque.getCroisements(ficheMeta, personneCorpus);
                Croisements motcleCroisements = fichotheque.getCroisements(ficheMeta, atelierPermanent);
                // Only the first linked atelier and, below, the first linked person are kept; any
                // further links of the same fiche are ignored.
                Motcle atelier = (Motcle) motcleCroisements.getFirstSubsetItem();
                // Liaisons whose fiche has no linked person or no linked atelier are skipped, so
                // they produce no row; the comparator and writer call getIdalpha on the atelier.
                if ((!personneCroisements.isEmpty()) && (atelier != null)) {
                    compilationList.add(new Compilation(motcle, poids, atelier, (FicheMeta) personneCroisements.getFirstSubsetItem()));
                }
            }
        }
        Collections.sort(compilationList, new CompilationComparator());
        // Built after sorting, so each person lines up with the Compilation at the same index.
        this.subsetItemList = toSubsetItemList(compilationList);
        // Built over the whole person corpus with the given tableDef; its column definitions drive
        // both the header and the exported cells.
        this.subsetTable = SubsetTableBuilder.init(personneCorpus).populate(tableDef, bdfServer.getTableExportContext()).toSubsetTable();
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

        @Override
        public void printPage() {
            start(workingLang, "CEF");
            TABLE("Logistique")
                    .THEAD()
                    .TR();
            // These three fixed headers, labelled from table parameters, match the three cells
            // that startRow writes before the exported columns.
            addCell("libcol_atelier");
            addCell("libcol_fonction");
            addCell("libcol_poids");
            // One-based position, among exported columns, of a column named "id" or "idcorpus"; it
            // stays -1 when none exists, so no cell gets the Id span, and if both exist the later
            // one wins. Example: columns [nom, id, mail] give 2.
            int idColumnNumber = -1;
            List<ColDef> colDefList = subsetTable.getColDefList();
            int count = colDefList.size();
            for (int i = 0; i < count; i++) {
                ColDef colDef = colDefList.get(i);
                if ((colDef.getColName().equals("id")) || (colDef.getColName().equals("idcorpus"))) {
                    idColumnNumber = i + 1;
                }
                TD().__escape(TableDefUtils.getColTitle(colDef, workingLang, sourceLabelProvider, personneCorpus))._TD();

            }
            _TR()
                    ._THEAD();
            ExtractionContext extractionContext = bdfParameters.getDefaultExtractionContext();
            CellConverter cellConverter = BdfTableExportUtils.toCellConverter(bdfServer, extractionContext, subsetTable);
            // The printer itself is passed as the HtmlPrinter, and the user's format locale
            // supplies the separators used for money cells.
            TableExportEngine.exportSubset(subsetTable, new InternalWriter(this, compilationList, idColumnNumber, new DecimalFormatSymbols(bdfUser.getFormatLocale())), cellConverter, subsetItemList);
            _TABLE();
            end();
        }

        private void addCell(String paramName) {
            TD().__escape(subsetTable.getParameterValue(paramName))._TD();
        }

    }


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

        @Override
        public int startRow() {
            // rowNumber is read before the increment, so the first row uses element 0 and returns
            // 1; the export must start no more rows than compilationList holds.
            Compilation compilation = list.get(rowNumber);
            rowNumber++;
            hp.TR();
            addStringCell(compilation.atelier.getIdalpha());
            addStringCell(compilation.fonction.getIdalpha());
            hp.TD().__escape(CefUtils.getStatut(compilation.poids))._TD();
            // The two leading addStringCell calls raised columnNumber to 2; resetting it makes
            // exported columns count from 1, the same base as idColumnNumber.
            columnNumber = 0;
            return rowNumber;
        }

        @Override
        public int addIntegerCell(Long lg) {
            columnNumber++;
            boolean id = false;
            // Only integer cells can be marked as the id column; a string or decimal cell at that
            // position gets no span.
            if (columnNumber == idColumnNumber) {
                id = true;
            }
            hp.TD();
            // A null value still writes an empty cell, keeping every row the same width; the other
            // cell methods follow the same rule.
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

        @Override
        public int addDecimalCell(Decimal decimal) {
            columnNumber++;
            hp.TD();
            if (decimal != null) {
                hp.__escape(decimal);
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int addStringCell(String s) {
            columnNumber++;
            hp.TD();
            if (s != null) {
                hp.__escape(s);
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int addDateCell(FuzzyDate date) {
            columnNumber++;
            hp.TD();
            if (date != null) {
                hp.__escape(date.toISOString());
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int addMoneyCell(Amount amount) {
            columnNumber++;
            hp.TD();
            if (amount != null) {
                // Money is formatted with the locale symbols given at construction rather than a
                // fixed separator.
                hp.__escape(amount.toLitteralString(symbols, false));
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int addPercentageCell(Decimal decimal) {
            columnNumber++;
            hp.TD();
            if (decimal != null) {
                hp.__escape(decimal);
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int endRow() {
            // Returns the count of rows started so far, which equals the one-based number of the
            // row just closed.
            hp._TR();
            return rowNumber;
        }

    }


    /**
     * One output row: the function keyword that found the liaison, the link weight, the fiche's
     * first atelier and its first linked person.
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
     * Sorts by workshop, then by function in reverse order, then by
     * decreasing weight, then by person title.
     */
    private static class CompilationComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            Compilation c1 = (Compilation) obj1;
            Compilation c2 = (Compilation) obj2;
            // Ateliers sort by ascending idalpha with plain String comparison, so uppercase
            // letters come before lowercase.
            int comp = c1.atelier.getIdalpha().compareTo(c2.atelier.getIdalpha());
            if (comp != 0) {
                return comp;
            }
            comp = c1.fonction.getIdalpha().compareTo(c2.fonction.getIdalpha());
            if (comp != 0) {
                // Reversed comparison: for "PAR_X" against "PM_X", 'A' is below 'M', so comp is
                // negative and the result positive, which places PM_ rows before PAR_ rows within
                // an atelier.
                return -comp;
            }
            // Higher weights come first: a row with weight 3 precedes one with weight 1 when
            // atelier and function are equal.
            if (c1.poids > c2.poids) {
                return -1;
            }
            if (c1.poids < c2.poids) {
                return 1;
            }
            // Remaining ties fall back to the person title with a case-sensitive comparison; two
            // identical titles compare equal and keep the order from the stable list sort.
            comp = c1.personne.getTitre().compareTo(c2.personne.getTitre());
            return comp;
        }

    }


}
