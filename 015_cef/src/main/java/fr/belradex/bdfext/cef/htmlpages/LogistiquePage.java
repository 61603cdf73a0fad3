/*
 * Builds an HTML page that lists person fiches in the order given by a sort field on logistique
 * fiches that share their id. The constructor resolves the two corpora and the field key, then
 * calls init(). init() reads the field from each logistique fiche and parses it into a
 * NumeroOrdre. It pairs each one with the person fiche of the same id, sorts the pairs and builds
 * the column set from tableDef. The printer writes a header row and locates an id column. It then
 * hands the sorted person list to TableExportEngine, which drives InternalWriter to emit one TR
 * per row.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.tools.exportation.table.CellEngineUtils;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fichotheque.SubsetItem;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Item;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.exportation.table.CellEngine;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.format.SourceLabelProvider;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.tools.exportation.table.SubsetTableBuilder;
import net.fichotheque.tools.exportation.table.TableExportEngine;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.utils.TableDefUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.FuzzyDate;
import net.ixsavex.util.table.TableWriter;

public class LogistiquePage extends CefHtmlPage {

    private final SourceLabelProvider sourceLabelProvider;
    private final BdfParameters bdfParameters;
    private TableDef tableDef;
    private Corpus personneCorpus;
    private Corpus logistiqueCorpus;
    private FieldKey numeroFieldKey;
    /**
     * Person fiches in display order; this list, not corpus order, decides the row order of the
     * exported table.
     */
    private List<SubsetItem> subsetItemList;
    private SubsetTable subsetTable;

    public LogistiquePage(BdfParameters bdfParameters, TableDef tableDef) {
        super(bdfParameters);
        this.tableDef = tableDef;
        this.bdfParameters = bdfParameters;
        this.personneCorpus = FichothequeUtils.getCorpus(fichotheque, "personne");
        this.logistiqueCorpus = FichothequeUtils.getCorpus(fichotheque, "logistique");
        // Key of the field whose text value is parsed into each fiche's sort key.
        this.numeroFieldKey = FieldKey.build((short) 1, "numeroordre");
        this.sourceLabelProvider = bdfServer.getTableExportContext().getSourceLabelProvider();
        // init() runs last because it needs the corpora, the field key and tableDef already set.
        init();
    }

    private void init() {
        // One pointer is reused for every fiche by moving its current item, rather than creating a
        // pointer per fiche.
        FichePointeur fichePointeur = PointeurFactory.newFichePointeur(logistiqueCorpus);
        List<PersonneBundle> list = new ArrayList<PersonneBundle>();
        for (FicheMeta ficheMeta : logistiqueCorpus.getFicheMetaList()) {
            fichePointeur.setCurrentSubsetItem(ficheMeta);
            // Only a plain Item value is parsed. A null or any other FicheItem kind leaves the
            // default NumeroOrdre (numero 999999999, chaine ""), which sorts after all parsed
            // numbers.
            FicheItem ficheItem = (FicheItem) fichePointeur.getValue(numeroFieldKey);
            NumeroOrdre numeroOrdre = new NumeroOrdre();
            if (ficheItem != null) {
                if (ficheItem instanceof Item) {
                    numeroOrdre.init(((Item) ficheItem).getValue());
                }
            }
            // Logistique and person fiches are matched by equal id. A logistique fiche with no
            // person of that id is dropped and produces no row.
            FicheMeta personne = personneCorpus.getFicheMetaById(ficheMeta.getId());
            if (personne != null) {
                list.add(new PersonneBundle(personne, numeroOrdre));
            }
        }
        // Collections.sort is stable, so fiches with equal keys keep the order of
        // getFicheMetaList().
        Collections.sort(list, new BundleComparator());
        this.subsetItemList = toSubsetItemList(list);
        // Only the columns come from tableDef here; the rows exported are the ones in
        // subsetItemList, passed separately in printPage.
        this.subsetTable = SubsetTableBuilder.init(personneCorpus)
                .populate(tableDef, bdfServer.getTableExportContext())
                .toSubsetTable();
    }

    @Override
    public CefHtmlPrinter getCefHtmlPrinter() {
        return new LogistiquePrinter();
    }

    private List<SubsetItem> toSubsetItemList(List<PersonneBundle> list) {
        List<SubsetItem> result = new ArrayList<SubsetItem>();
        for (PersonneBundle personneBundle : list) {
            result.add(personneBundle.ficheMeta);
        }
        return result;
    }


    /**
     * Inner, non-static class, so it reads subsetTable, subsetItemList and personneCorpus from the
     * enclosing page built by init().
     */
    private class LogistiquePrinter extends CefHtmlPrinter {

        @Override
        public void printPage() {
            start(workingLang, "CEF");
            TABLE("Logistique");
            THEAD();
            TR();
            List<ColDef> colDefList = subsetTable.getColDefList();
            int count = colDefList.size();
            // 1-based, to match InternalWriter.columnNumber, which is incremented before it is
            // compared. It stays -1 when no column is named "id" or "idcorpus", and then no cell
            // is wrapped. If both names occur, the later column wins.
            int idColumnNumber = -1;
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
            // The format locale's symbols are used only for money cells. exportSubset calls
            // startRow, the add*Cell methods and endRow on the writer for each person in
            // subsetItemList.
            TableExportEngine.exportSubset(subsetTable, new InternalWriter(this, idColumnNumber, new DecimalFormatSymbols(bdfUser.getFormatLocale())), cellEngine, subsetItemList);
            _TABLE();
            end();
        }


    }


    /**
     * Turns the export engine's row and cell callbacks into TR and TD elements, counting columns
     * within each row.
     */
    private static class InternalWriter implements TableWriter {

        private final HtmlPrinter hp;
        private final DecimalFormatSymbols symbols;
        private final int idColumnNumber;
        private int columnNumber;
        private int rowNumber;

        private InternalWriter(HtmlPrinter hp, int idColumnNumber, DecimalFormatSymbols symbols) {
            this.hp = hp;
            this.idColumnNumber = idColumnNumber;
            this.symbols = symbols;
            rowNumber = 0;
        }

        @Override
        public int startRow() {
            rowNumber++;
            hp.TR();
            // Reset on every row so that the first cell of the row becomes column 1.
            columnNumber = 0;
            return rowNumber;
        }

        @Override
        public int addIntegerCell(Long value) {
            columnNumber++;
            boolean id = false;
            // Only integer cells are checked against the id column, so an id column delivered
            // through another cell type is printed without the span.
            if (columnNumber == idColumnNumber) {
                id = true;
            }
            hp.TD();
            // A null value still emits an empty TD, so the columns stay aligned with the header.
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
                // Formatted with the symbols of the user's format locale, so the decimal separator
                // follows that locale.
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
     * Pairs a person fiche with the sort key read from its logistique fiche so that both travel
     * together through the sort.
     */
    private static class PersonneBundle {

        FicheMeta ficheMeta;
        NumeroOrdre numeroOrdre;

        PersonneBundle(FicheMeta ficheMeta, NumeroOrdre numeroOrdre) {
            this.ficheMeta = ficheMeta;
            this.numeroOrdre = numeroOrdre;
        }

    }


    /**
     * Compares only the NumeroOrdre keys; ties are left to the stability of Collections.sort.
     */
    private static class BundleComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return ((PersonneBundle) obj1).numeroOrdre.compareTo(((PersonneBundle) obj2).numeroOrdre);
        }

    }


    /**
     * Sort key made of a leading number and the rest of the text: rows are ordered by numero
     * first, then by chaine.
     */
    private static class NumeroOrdre implements Comparable {

        private int numero = 0;
        private String chaine = "";

        private NumeroOrdre() {
            // Entries without a leading number sort last
            this.numero = 999999999;
        }

        /**
         * For "12b", idx is 2, numero 12, chaine "b". For "12 bis", chaine is "bis" after trim.
         * For "12", idx stays -1 and numero is 12. For "b3" or " 12", idx is 0, numero keeps its
         * default and chaine is the whole untrimmed value. For "", parseInt throws and the default
         * stays. Digits that overflow an int also keep the default.
         */
        private void init(String value) {
            int length = value.length();
            int idx = -1;
            for (int i = 0; i < length; i++) {
                char carac = value.charAt(i);
                if ((carac < '0') || (carac > '9')) {
                    idx = i;
                    break;
                }
            }
            if (idx == -1) {
                try {
                    this.numero = Integer.parseInt(value);
                } catch (NumberFormatException nfe) {
                    // numero keeps its default, so the fiche sorts last.
                }
            } else if (idx > 0) {
                try {
                    this.numero = Integer.parseInt(value.substring(0, idx));
                } catch (NumberFormatException nfe) {
                    // numero keeps its default, so the fiche sorts last.
                }
                this.chaine = value.substring(idx).trim();
            } else {
                this.chaine = value;
            }
        }

        @Override
        public int hashCode() {
            return numero + chaine.hashCode();
        }

        /**
         * Numbers compare numerically; equal numbers fall back to a case-sensitive String
         * comparison of the remainder, so "12" ("") comes before "12b".
         */
        @Override
        public int compareTo(Object other) {
            NumeroOrdre otherNumeroOrdre = (NumeroOrdre) other;
            if (this.numero < otherNumeroOrdre.numero) {
                return -1;
            } else if (this.numero > otherNumeroOrdre.numero) {
                return 1;
            } else {
                return this.chaine.compareTo(otherNumeroOrdre.chaine);
            }
        }

    }

}
