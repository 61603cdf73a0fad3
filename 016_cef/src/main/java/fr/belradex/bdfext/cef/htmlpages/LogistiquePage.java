/*
 * Builds an HTML table of "personne" fiches, each paired with the "logistique" fiche that has the
 * same id, and ordered by the logistique fiche's order-number field. The constructor stores the
 * corpora and the field key, then calls init, which reads every logistique fiche, sorts the pairs
 * and builds a SubsetTable over the personne corpus from the given TableDef. LogistiquePrinter
 * writes a header row of column titles. It then passes the sorted row list to TableExportEngine,
 * which calls InternalWriter once per row and once per cell. InternalWriter counts columns so it
 * can wrap the id column's integers in a span.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.tools.exportation.table.CellConversionInit;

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
import net.fichotheque.exportation.table.CellConverter;
import net.fichotheque.exportation.table.ColDef;
import net.fichotheque.exportation.table.ColDefTitleProvider;
import net.fichotheque.exportation.table.SubsetTable;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.extraction.ExtractionContext;
import net.fichotheque.format.SourceLabelProvider;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.tools.exportation.table.SubsetTableBuilder;
import net.fichotheque.tools.exportation.table.TableExportEngine;
import net.fichotheque.utils.TableDefUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.money.Amount;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.table.TableWriter;

public class LogistiquePage extends CefHtmlPage {

    private final SourceLabelProvider sourceLabelProvider;
    private final BdfParameters bdfParameters;
    private Corpus personneCorpus;
    private Corpus logistiqueCorpus;
    private FieldKey numeroFieldKey;
    private TableDef tableDef;
    private List<SubsetItem> subsetItemList;
    private SubsetTable subsetTable;

    public LogistiquePage(BdfParameters bdfParameters, TableDef tableDef) {
        super(bdfParameters);
        this.tableDef = tableDef;
        this.bdfParameters = bdfParameters;
        this.personneCorpus = fichotheque.getCorpus("personne");
        this.logistiqueCorpus = fichotheque.getCorpus("logistique");
        // Key of the field read from each logistique fiche in init to get its order number.
        this.numeroFieldKey = FieldKey.build((short) 1, "numeroordre");
        this.sourceLabelProvider = bdfServer.getTableExportContext().getSourceLabelProvider();
        // init must stay last here, because it reads logistiqueCorpus, personneCorpus,
        // numeroFieldKey and tableDef, which must already be set.
        init();
    }

    private void init() {

        // One pointer is reused for every fiche; setCurrentSubsetItem moves it before each read.
        FichePointeur fichePointeur = PointeurFactory.newFichePointeur(logistiqueCorpus);
        List<PersonneBundle> list = new ArrayList<PersonneBundle>();
        for (FicheMeta ficheMeta : logistiqueCorpus.getFicheMetaList()) {
            fichePointeur.setCurrentSubsetItem(ficheMeta);
            FicheItem ficheItem = (FicheItem) fichePointeur.getValue(numeroFieldKey);
            // Built before the field is checked, so a fiche with no value, or with a value that is
            // not an Item, keeps numero 999999999 and sorts after every fiche whose number parses.
            NumeroOrdre numeroOrdre = new NumeroOrdre();
            if ((ficheItem != null) && (ficheItem instanceof Item)) {
                numeroOrdre.init(((Item) ficheItem).getValue());
            }
            // Pairs by shared id: the "personne" fiche with the same id as the "logistique" fiche.
            // If none exists, the fiche gives no row.
            FicheMeta personne = personneCorpus.getFicheMetaById(ficheMeta.getId());
            if (personne != null) {
                list.add(new PersonneBundle(personne, numeroOrdre));
            }
        }
        // Collections.sort is stable, so fiches with equal numero and chaine keep the order of
        // getFicheMetaList.
        Collections.sort(list, new BundleComparator());
        this.subsetItemList = toSubsetItemList(list);
        // The table's columns come from tableDef; its rows are not taken from this builder but
        // from subsetItemList, passed at export time.
        this.subsetTable = SubsetTableBuilder.init(personneCorpus)
                .populate(tableDef, bdfServer.getTableExportContext())
                .toSubsetTable();
    }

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


    private static class PersonneBundle {

        FicheMeta ficheMeta;
        NumeroOrdre numeroOrdre;

        PersonneBundle(FicheMeta ficheMeta, NumeroOrdre numeroOrdre) {
            this.ficheMeta = ficheMeta;
            this.numeroOrdre = numeroOrdre;
        }

    }


    private class LogistiquePrinter extends CefHtmlPrinter {

        public void printPage() {
            start(workingLang, "CEF");
            TABLE("Logistique");
            THEAD();
            TR();
            List<ColDef> colDefList = subsetTable.getColDefList();
            int count = colDefList.size();
            // Column number is 1-based to match InternalWriter, which increments columnNumber
            // before comparing; -1 marks no column. If both "id" and "idcorpus" are present, the
            // later one wins; for example, "idcorpus" at index 2 gives 3.
            int idColumnNumber = -1;
            ColDefTitleProvider colDefTitleProvider = TableDefUtils.getLabelColDefTitleProvider(workingLang, sourceLabelProvider, personneCorpus);
            for (int i = 0; i < count; i++) {
                ColDef colDef = colDefList.get(i);
                if (colDef.getColName().equals("id")) {
                    idColumnNumber = (1 + i);
                } else if (colDef.getColName().equals("idcorpus")) {
                    idColumnNumber = (1 + i);
                }
                // Header cells are written as TD elements with escaped titles, one per ColDef, in
                // the same order as the data cells.
                TD().__escape(colDefTitleProvider.getTitle(colDef))._TD();
            }
            _TR();
            _THEAD();
            ExtractionContext extractionContext = bdfParameters.getDefaultExtractionContext();
            CellConverter cellConverter = CellConversionInit.subsetTable(bdfServer, extractionContext, subsetTable).getCellConverter();
            // The format locale's decimal symbols are used only by addMoneyCell.
            TableExportEngine.exportSubset(subsetTable, new InternalWriter(this, idColumnNumber, new DecimalFormatSymbols(bdfUser.getFormatLocale())), cellConverter, subsetItemList);
            _TABLE();
            end();
        }

    }


    /**
     * Each startRow resets columnNumber, and each add*Cell call increments it first, so the first
     * cell of a row is column 1.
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
            this.rowNumber = 0;
        }

        /**
         * Returns the 1-based number of the row just opened.
         */
        public int startRow() {
            rowNumber++;
            hp.TR();
            columnNumber = 0;
            return rowNumber;
        }

        public int addIntegerCell(Long lg) {
            columnNumber++;
            boolean id = false;
            // For example, with the id column at index 0, idColumnNumber is 1, and the first
            // addIntegerCell of each row gets the "Id" span; other cell types in that column get
            // no span.
            if (columnNumber == idColumnNumber) {
                id = true;
            }
            hp.TD();
            // A null value still produces an empty TD and still advances columnNumber, so later
            // cells stay aligned with the header.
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
                // Formats the amount with the user's locale symbols.
                hp.__escape(amount.toLitteralString(symbols, false));
            }
            hp._TD();
            return columnNumber;
        }

        public int addPercentageCell(Decimal decimal) {
            columnNumber++;
            hp.TD();
            if (decimal != null) {
                // Written the same way as addDecimalCell; no percent sign is added here.
                hp.__escape(decimal);
            }
            hp._TD();
            return columnNumber;
        }

        /**
         * Does not reset columnNumber; startRow does that for the next row.
         */
        public int endRow() {
            hp._TR();
            return rowNumber;
        }

    }


    /**
     * Raw Comparator: it casts both arguments to PersonneBundle, so it only works on the bundle
     * list built in init.
     */
    private static class BundleComparator implements Comparator {

        public int compare(Object obj1, Object obj2) {
            return ((PersonneBundle) obj1).numeroOrdre.compareTo(((PersonneBundle) obj2).numeroOrdre);
        }

    }


    /**
     * Splits an order string into its leading digits (numero) and the remaining text (chaine);
     * ordering is by numero, then by chaine.
     */
    private static class NumeroOrdre implements Comparable {

        /**
         * This initial 0 is always replaced by the constructor's 999999999.
         */
        private int numero = 0;
        private String chaine = "";

        private NumeroOrdre() {
            this.numero = 999999999;
        }

        /**
         * An empty string or a digit run past int range keeps numero at 999999999. Input
         * starting with a non-digit keeps numero at 999999999 and the whole string as chaine,
         * untrimmed.
         */
        private void init(String s) {
            // Examples: "12" gives numero 12 and chaine ""; "12 bis" gives numero 12 and chaine
            // "bis"; "007b" gives numero 7 and chaine "b".
            int length = s.length();
            int idx = -1;
            for (int i = 0; i < length; i++) {
                char carac = s.charAt(i);
                if ((carac < '0') || (carac > '9')) {
                    idx = i;
                    break;
                }
            }
            if (idx == -1) {
                try {
                    this.numero = Integer.parseInt(s);
                } catch (NumberFormatException nfe) {
                    // numero keeps its default, so the fiche sorts last.
                }
            } else if (idx > 0) {
                try {
                    this.numero = Integer.parseInt(s.substring(0, idx));
                } catch (NumberFormatException nfe) {
                    // numero keeps its default, so the fiche sorts last.
                }
                // The text after the digits is trimmed, so "3 a" and "3a" both give chaine "a".
                this.chaine = s.substring(idx).trim();
            } else {
                this.chaine = s;
            }
        }

        public int hashCode() {
            return (numero + chaine.hashCode());
        }

        /**
         * Compares numero first, then chaine with case-sensitive String ordering; for example, "3"
         * sorts before "12", and "12a" sorts before "12b".
         */
        public int compareTo(Object other) {
            NumeroOrdre on = (NumeroOrdre) other;
            if (this.numero < on.numero) {
                return -1;
            }
            if (this.numero > on.numero) {
                return 1;
            }
            return this.chaine.compareTo(on.chaine);
        }

    }

}
