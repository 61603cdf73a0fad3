/*
 * Builds an HTML table of persons tied to two function keywords for one continent, each row
 * prefixed by workshop, function and status cells. For each function keyword, init() follows its
 * links into the personneatelier2010 corpus. Each linked fiche supplies a link weight, its first
 * linked person and its first atelierpermanent keyword. These are gathered into Compilation
 * records, sorted, and turned into a parallel person list. The writer reads compilationList by row
 * index, so the export must call startRow exactly once per entry of subsetItemList and in that
 * order, or the prefix cells would belong to another person.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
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
     * Slot 0 holds the "PAR_" keyword and slot 1 the "PM_" keyword of the continent from the
     * fonction0809 thesaurus; init() walks both in that order.
     */
    private final Motcle[] motcleArray = new Motcle[2];
    private final Corpus personneParAtelier;
    private final Corpus personneCorpus;
    private final BdfParameters bdfParameters;
    private List<SubsetItem> subsetItemList;
    private SubsetTable subsetTable;
    /**
     * Shared with InternalWriter, which reads entry n for the n-th exported row, so it must stay
     * in the same order as subsetItemList.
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
            Collection<Liaison> liaisons = CroisementUtils.filter(this.fichotheque.getCroisements(motcle, personneParAtelier), "");
            for (Liaison liaison : liaisons) {
                // The link weight is later shown as a status through CefUtils.getStatut and sorted
                // in descending order.
                int poids = liaison.getLien().getPoids();
                FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
                Croisements personneCroisements = fichotheque.getCroisements(ficheMeta, this.personneCorpus);
                Croisements motcleCroisements = fichotheque.getCroisements(ficheMeta, this.atelierPermanent);
                // The comparator and startRow both treat a null atelier as an empty id, so a
                // missing workshop shows as an empty cell and sorts first.
                Motcle atelier = (Motcle) motcleCroisements.getFirstSubsetItem();
                // Fiches with no linked person are skipped. A person linked from several fiches,
                // or under both functions, gets one row per fiche.
                if (!personneCroisements.isEmpty()) {
                    compilationList.add(new Compilation(motcle, poids, atelier, (FicheMeta) personneCroisements.getFirstSubsetItem()));
                }
            }
        }
        // Sorted before the person list is derived, so that both lists share one order.
        Collections.sort(compilationList, new CompilationComparator());
        this.subsetItemList = toSubsetItemList(compilationList);
        this.subsetTable = SubsetTableBuilder.init(personneCorpus)
                .populate(tableDef, bdfServer.getTableExportContext())
                .toSubsetTable();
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
            // Three leading header cells whose labels come from subset table parameters; they
            // match the three cells that startRow writes before each row's table columns.
            addCell("libcol_atelier");
            addCell("libcol_fonction");
            addCell("libcol_poids");
            // Counts only the tableDef columns, 1-based, because the writer resets its column
            // counter after the three leading cells; -1 means no id column.
            int idColumnNumber = -1;
            List<ColDef> colDefList = subsetTable.getColDefList();
            int count = colDefList.size();
            for (int i = 0; i < count; i++) {
                ColDef colDef = colDefList.get(i);
                if ((colDef.getColName().equals("id")) || (colDef.getColName().equals("idcorpus"))) {
                    idColumnNumber = (i + 1);
                }
                TD().__escape(TableDefUtils.getColTitle(colDef, workingLang, sourceLabelProvider, personneCorpus))._TD();
            }
            _TR();
            _THEAD();
            ExtractionContext extractionContext = bdfParameters.getDefaultExtractionContext();
            CellEngine cellEngine = CellEngineUtils.newCellEngine(bdfServer, extractionContext, null, subsetTable);
            // The writer receives compilationList itself, not a copy, so it sees the sorted order
            // set by init().
            TableExportEngine.exportSubset(subsetTable, new InternalWriter(this, compilationList, idColumnNumber, new DecimalFormatSymbols(bdfUser.getFormatLocale())), cellEngine, subsetItemList);
            _TABLE();
            end();
        }

        private void addCell(String paramName) {
            // The parameter value is escaped into a plain TD, like the column titles.
            TD().__escape(subsetTable.getParameterValue(paramName))._TD();
        }

    }


    /**
     * Same cell rendering as a plain table writer, except that each row starts with atelier,
     * function and status cells taken from the Compilation at the same index.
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
            this.rowNumber = 0;
            this.symbols = symbols;
        }

        @Override
        public int startRow() {
            // Read before the increment, so row 1 uses index 0. More rows than compilations would
            // make get() throw.
            Compilation compilation = list.get(rowNumber);
            rowNumber++;
            hp.TR();
            // Goes through addStringCell, so these two cells advance columnNumber before it is
            // reset.
            addStringCell((compilation.atelier != null) ? compilation.atelier.getIdalpha() : null);
            addStringCell(compilation.fonction.getIdalpha());
            // The status cell is written directly instead of through addStringCell, so it never
            // touches columnNumber.
            hp.TD().__escape(CefUtils.getStatut(compilation.poids))._TD();
            // The leading cells are not counted as table columns
            columnNumber = 0;
            return rowNumber;
        }

        @Override
        public int addIntegerCell(Long value) {
            columnNumber++;
            boolean id = false;
            // Compared after the increment, so it matches the 1-based idColumnNumber computed from
            // the header.
            if (columnNumber == idColumnNumber) {
                id = true;
            }
            hp.TD();
            if (value != null) {
                if (id) {
                    hp.SPAN("Id");
                }
                hp.__append(value.longValue());
                if (id) {
                    hp._SPAN();
                }
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int addDecimalCell(Decimal value) {
            columnNumber++;
            hp.TD();
            if (value != null) {
                hp.__escape(value);
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int addStringCell(String value) {
            columnNumber++;
            hp.TD();
            if (value != null) {
                hp.__escape(value);
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int addDateCell(FuzzyDate value) {
            columnNumber++;
            hp.TD();
            if (value != null) {
                hp.__escape(value.toISOString());
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int addMoneyCell(Amount value) {
            columnNumber++;
            hp.TD();
            if (value != null) {
                // Formatted with the symbols of the user's format locale.
                hp.__escape(value.toLitteralString(symbols, false));
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int addPercentageCell(Decimal value) {
            columnNumber++;
            hp.TD();
            if (value != null) {
                hp.__escape(value);
            }
            hp._TD();
            return columnNumber;
        }

        @Override
        public int endRow() {
            hp._TR();
            return rowNumber;
        }

    }


    /**
     * One row's data: the function keyword reached, the link weight, the workshop keyword and the
     * person shown in the table columns.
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
     * Orders by workshop idalpha ascending, then function idalpha descending, then weight
     * descending, then person title ascending. With the same workshop, a "PM_X" row comes before a
     * "PAR_X" row: "PAR_X".compareTo("PM_X") is negative ('A' is before 'M'), and negating it puts
     * PAR after PM.
     */
    private static class CompilationComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            Compilation c1 = (Compilation) obj1;
            Compilation c2 = (Compilation) obj2;
            String atelier1 = (c1.atelier != null) ? c1.atelier.getIdalpha() : "";
            String atelier2 = (c2.atelier != null) ? c2.atelier.getIdalpha() : "";
            int comp1 = atelier1.compareTo(atelier2);
            if (comp1 != 0) {
                return comp1;
            }
            int comp2 = c1.fonction.getIdalpha().compareTo(c2.fonction.getIdalpha());
            if (comp2 != 0) {
                return -comp2;
            }
            if (c1.poids > c2.poids) {
                return -1;
            } else if (c1.poids < c2.poids) {
                return 1;
            }
            // Last tie-break by title; two rows equal on all four keys keep their gathering order,
            // because Collections.sort is stable.
            int comp3 = c1.personne.getTitre().compareTo(c2.personne.getTitre());
            return comp3;
        }

    }

}
