/*
 * Builds an HTML page listing the fiches of one corpus that are joined to a given motcle, with
 * each fiche's date, title and amount, plus their sum. The constructor does all the data work
 * through init(), which walks the junctions once and fills two sorted sets and the total.
 * writeHtml only renders that stored state. Amounts of zero or less are listed before positive
 * ones, and each group is ordered by date, then by fiche id.
 */
package fr.belradex.bdfext.comptaexemole;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.DateItem;
import net.fichotheque.corpus.fiche.NumberItem;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.junction.Junctions;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.primitives.FuzzyDate;

public class DetailImputationPage extends PageHtmlPrinter implements HtmlProducer {

    private final static Lang DEFAULT_LANG = Lang.build("fr");
    private final Corpus corpus;
    private final Motcle motcle;
    /**
     * Sum of every accepted amount, signs included; it is filled in init() and printed in the last
     * row.
     */
    private float total = 0;
    private FieldKey montantFieldKey;
    private FieldKey dateFieldKey;
    /**
     * Rows with an amount of zero or less; a TreeSet uses Ligne.compareTo, so a row equal to one
     * already present by date and fiche id is not added.
     */
    private final SortedSet<Ligne> sortieList = new TreeSet<Ligne>();
    private final SortedSet<Ligne> entreeList = new TreeSet<Ligne>();
    /**
     * Uses French separators, and the constructor fixes exactly two decimals, so 12.5 prints as
     * 12,50.
     */
    private final NumberFormat numberFormat = NumberFormat.getInstance(Locale.FRENCH);

    public DetailImputationPage(Corpus corpus, Motcle motcle) {
        this.corpus = corpus;
        this.motcle = motcle;
        // Field initializers have already created both sets, so init() can fill them here; the
        // format settings below only matter once writeHtml runs.
        init();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
    }

    @Override
    public void writeHtml(Appendable writer) throws IOException {
        initPrinter(writer);
        start(DEFAULT_LANG, "Détail");
        TABLE();
        printList(sortieList);
        printList(entreeList);
        // The total row starts with three empty cells, so the sum sits one column to the right of
        // the amount column of the rows above.
        TR();
        TD()._TD();
        TD()._TD();
        TD()._TD();
        HtmlAttributes spanAttribute;
        // A sum of exactly zero falls in the else branch and is shown in blue.
        if (total > 0) {
            spanAttribute = HA.style("color: red");
        } else {
            spanAttribute = HA.style("color: blue");
        }
        TD().SPAN(spanAttribute).__escape(numberFormat.format(total))._SPAN()._TD();
        _TR();
        _TABLE();
        end();
    }

    private void printList(Collection<Ligne> col) {
        for (Ligne ligne : col) {
            TR();
            TD().__escape(ligne.date.toISOString())._TD();
            TD().__escape(ligne.ficheMeta.getTitle())._TD();
            TD().__escape(numberFormat.format(ligne.montant))._TD();
            _TR();
        }
    }

    private void init() {
        montantFieldKey = FieldKey.build((short) 1, "montant");
        dateFieldKey = FieldKey.build((short) 1, "date");
        Fichotheque fichotheque = corpus.getFichotheque();
        Junctions junctions = fichotheque.getJunctions(motcle, corpus);
        FichePointeur fichePointeur = PointeurFactory.newFichePointeur(corpus);
        for (Junctions.Entry entry : junctions.getEntryList()) {
            FicheMeta ficheMeta = (FicheMeta) entry.getSubsetItem();
            fichePointeur.setCurrentSubsetItem(ficheMeta);
            Object dateValue = fichePointeur.getValue(dateFieldKey);
            // A fiche with no date value, or with a value of another type, is skipped entirely and
            // adds nothing to the total.
            if ((dateValue == null) || (!(dateValue instanceof DateItem))) {
                continue;
            }
            FuzzyDate date = ((DateItem) dateValue).getDate();
            Object montantValue = fichePointeur.getValue(montantFieldKey);
            if ((montantValue == null) || (!(montantValue instanceof NumberItem))) {
                continue;
            }
            NumberItem numberItem = (NumberItem) montantValue;
            float montant = numberItem.getDecimal().toFloat();
            total = total + montant;
            // Zero counts with the first group: an amount of 0 goes into sortieList, while 0.01
            // goes into entreeList.
            if (montant <= 0) {
                sortieList.add(new Ligne(ficheMeta, montant, date));
            } else {
                entreeList.add(new Ligne(ficheMeta, montant, date));
            }
        }
    }


    /**
     * One table row, ordered by date and then by fiche id, so two fiches with the same date keep a
     * fixed order.
     */
    private class Ligne implements Comparable<Ligne> {

        private final FicheMeta ficheMeta;
        private final float montant;
        private final FuzzyDate date;

        private Ligne(FicheMeta ficheMeta, float montant, FuzzyDate date) {
            this.ficheMeta = ficheMeta;
            this.montant = montant;
            this.date = date;
        }

        @Override
        public int compareTo(Ligne other) {
            int comp = date.compareTo(other.date);
            if (comp != 0) {
                return comp;
            }
            if (ficheMeta.getId() < other.ficheMeta.getId()) {
                return -1;
            }
            if (ficheMeta.getId() > other.ficheMeta.getId()) {
                return 1;
            }
            return 0;
        }

    }

}
