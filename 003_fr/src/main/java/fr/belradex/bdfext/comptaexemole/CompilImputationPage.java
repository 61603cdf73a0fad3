/*
 * Builds an HTML report over one corpus. At construction every fiche is sorted into one of three
 * groups: fiches with no imputation keyword, fiches whose amount or date field has the wrong type,
 * and per-keyword amount totals. writeHtml only renders these lists and totals, so the page shows
 * the corpus as it was when the object was built. Each total links to a page named from the corpus
 * and the keyword idalpha, and the instruction provider routes that page back to an imputation
 * instruction. Listed fiches link to their edit page.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.tools.BH;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.DateItem;
import net.fichotheque.corpus.fiche.FicheAPI;
import net.fichotheque.corpus.fiche.NumberItem;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;

public class CompilImputationPage extends PageHtmlPrinter implements HtmlProducer {

    private static final Lang DEFAULT_LANG = Lang.build("fr");
    private final Corpus corpus;
    private Fichotheque fichotheque;
    private Thesaurus imputationThesaurus;
    private final List<FicheMeta> emptyFicheList = new ArrayList<FicheMeta>();
    private final List<FicheMeta> errorFicheList = new ArrayList<FicheMeta>();
    private FieldKey montantFieldKey;
    private FieldKey dateFieldKey;
    /**
     * Totals are keyed by keyword idalpha, and the TreeMap renders them in ascending string order
     * of idalpha.
     */
    private final Map<String, Float> montantMap = new TreeMap<String, Float>();
    private final NumberFormat numberFormat;

    public CompilImputationPage(Corpus corpus) {
        // French format with exactly two decimals, so a total of 12.5 prints as 12,50.
        numberFormat = NumberFormat.getInstance(Locale.FRENCH);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        this.corpus = corpus;
        init();
    }

    @Override
    public void writeHtml(Appendable writer) throws IOException {
        initPrinter(writer);
        start(DEFAULT_LANG, "Compilation");
        if (emptyFicheList.size() > 0) {
            H2().__escape("Imputation non renseignée")._H2();
            printList(emptyFicheList);
        }
        if (errorFicheList.size() > 0) {
            H2().__escape("Erreur dans le montant ou la date")._H2();
            printList(errorFicheList);
        }
        H2().__escape("Totaux")._H2();
        // The corpus named ligne is linked as ligne2008, which the instruction provider maps back
        // to ligne; for example keyword 601 gives ligne2008-601.html.
        String corpusName = corpus.getSubsetName();
        if (corpusName.equals("ligne")) {
            corpusName = "ligne2008";
        }
        HtmlAttributes aAttr = HA.href("").target("Edition");
        HtmlAttributes spanAttr = HA.style("");
        for (Map.Entry<String, Float> entry : montantMap.entrySet()) {
            String key = entry.getKey();
            P().A(aAttr.href(corpusName + "-" + key + ".html")).__escape(key)._A().__escape(" : ");
            float montant = entry.getValue();
            // Positive totals are red; zero and negative totals are blue.
            if (montant > 0) {
                spanAttr.style("color: red");
            } else {
                spanAttr.style("color: blue");
            }
            SPAN(spanAttr).__escape(numberFormat.format(montant))._SPAN()._P();
        }
        end();
    }

    private void printList(List<FicheMeta> list) {
        HtmlAttributes aAttr = HA.href("").target("Edition");
        UL();
        for (FicheMeta ficheMeta : list) {
            // Each fiche links to the fiche-change edition page, opened in the Edition target.
            LI().A(aAttr.href(BH.domain("../../edition").page("fiche-change").subsetItem(ficheMeta))).__escape(ficheMeta.getTitle())._A()._LI();
        }
        _UL();
    }

    private void init() {
        montantFieldKey = FieldKey.build((short) 1, "montant");
        dateFieldKey = FieldKey.build((short) 1, "date");
        fichotheque = corpus.getFichotheque();
        imputationThesaurus = fichotheque.getThesaurus("imputation");
        for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
            // Only junctions to the imputation thesaurus matter here; a fiche without one goes to
            // the empty list and is neither totalled nor checked further.
            Junctions motcleJunctions = fichotheque.getJunctions(ficheMeta, imputationThesaurus);
            if (motcleJunctions.isEmpty()) {
                emptyFicheList.add(ficheMeta);
                continue;
            }
            FicheAPI fiche = corpus.getFicheAPI(ficheMeta, false);
            // When several keywords are linked, only the first one counts toward a total.
            Motcle motcle = (Motcle) motcleJunctions.getFirstSubsetItem();
            Object montantValue = fiche.getValue(montantFieldKey);
            // The amount must be a NumberItem; anything else, including an absent value, sends the
            // fiche to the error list and adds nothing to the totals.
            if ((montantValue != null) && (montantValue instanceof NumberItem)) {
                NumberItem numberItem = (NumberItem) montantValue;
                float montant = numberItem.getDecimal().toFloat();
                addMontant(motcle, montant);
            } else {
                errorFicheList.add(ficheMeta);
            }
            // The date is checked independently of the amount, so a valid amount is still totalled
            // when the date is wrong.
            Object dateValue = fiche.getValue(dateFieldKey);
            if ((dateValue == null) || !(dateValue instanceof DateItem)) {
                errorFicheList.add(ficheMeta);
            }
        }
    }

    private void addMontant(Motcle motcle, float montant) {
        String idalpha = motcle.getIdalpha();
        // Sums per idalpha: amounts 10 and -3.5 on keyword 601 leave 6.5 in the map, which then
        // prints in red.
        Float fobj = montantMap.get(idalpha);
        if (fobj == null) {
            fobj = montant;
        } else {
            fobj = fobj + montant;
        }
        montantMap.put(idalpha, fobj);
    }

}
