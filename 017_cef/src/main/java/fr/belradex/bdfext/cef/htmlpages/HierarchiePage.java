/*
 * Renders the "hierarchie" thesaurus as nested HTML lists and places under each item links to the
 * workshops whose "atelierpermanent" fiches are crossed with it. printPage starts from the
 * first-level keywords and printList recurses through child lists, so nesting depth follows the
 * thesaurus. The mode given at construction decides only the link form of each workshop.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.List;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;

public class HierarchiePage extends CefHtmlPage {

    private final Thesaurus hierarchie;
    private final Thesaurus atelierThesaurus;
    private final Thesaurus fonctionThesaurus;
    private final Corpus atelierCorpus;
    private final Corpus personneatelierCorpus;
    /**
     * Compared with equals in printAtelier, so it must be non-null whenever a workshop is printed.
     */
    private final String mode;

    public HierarchiePage(BdfServer bdfServer, BdfUser bdfUser, String mode) {
        super(bdfServer, bdfUser);
        this.hierarchie = getThesaurus("hierarchie");
        this.atelierThesaurus = getThesaurus("atelierpermanent");
        this.fonctionThesaurus = getThesaurus("fonction0809");
        this.atelierCorpus = getCorpus("atelierpermanent");
        this.personneatelierCorpus = getCorpus("personneatelier2010");
        this.mode = mode;
    }

    @Override
    public CefHtmlPrinter getCefHtmlPrinter() {
        return new HierarchiePrinter();
    }


    private class HierarchiePrinter extends CefHtmlPrinter {

        @Override
        public void printPage() {
            start(workingLang, "CEF");
            List<Motcle> motcleList = hierarchie.getFirstLevelList();
            printList(motcleList);
            end();
        }

        public void printMotcle(Motcle motcle) {
            __escape(motcle.getIdalpha())
                    .__escape(" - ")
                    .__escape(ThesaurusUtils.getMotcleLabelString(motcle, workingLang));
        }

        /**
         * Works depth-first: for each item it prints the label, then its workshops, then recurses
         * on its children. The recursion stops at items with no children, though each such item
         * still gets an empty UL element.
         */
        private void printList(List<Motcle> motcleList) {
            UL();
            for (Motcle hierarchieItem : motcleList) {
                Croisements croisements = fichotheque.getCroisements(hierarchieItem, atelierCorpus);
                LI();
                DIV();
                printMotcle(hierarchieItem);
                _DIV();
                if (!croisements.isEmpty()) {
                    printAtelierList(croisements);
                }
                printList(hierarchieItem.getChildList());
                _LI();
            }
            _UL();
        }

        private void printAtelierList(Croisements croisements) {
            UL();
            // Each crossed fiche's id is reused to fetch the keyword with the same id in the
            // "atelierpermanent" thesaurus, so this relies on fiche ids and keyword ids matching.
            for (Croisements.Entry entry : croisements.getEntryList()) {
                printAtelier(entry.getSubsetItem().getId());
            }
            _UL();
        }

        private void printAtelier(int motcleid) {
            Motcle atelier = atelierThesaurus.getMotcleById(motcleid);

            // The element id carries the numeric id, so 42 gives "ID_ATELIER_42".
            LI(HA.id("ID_ATELIER_" + motcleid));
            DIV();
            HtmlAttributes aAttributes = new HtmlAttributes();

            // With mode "recapitulatif" and idalpha "A12", the link is "recap_atelier-A12.html"
            // targeting the frame named "Edition"; any other mode gives "Atelier-A12" with no
            // target.
            if (mode.equals("recapitulatif")) {
                aAttributes.href("recap_atelier-" + atelier.getIdalpha() + ".html");
                aAttributes.target("Edition");
            } else {
                aAttributes.href("Atelier-" + atelier.getIdalpha());
            }
            A(aAttributes);
            printMotcle(atelier);
            _A();

            _DIV();
            _LI();
        }

        /**
         * Same function grouping as on the workshop page: each function keyword is listed with its
         * people beneath it.
         */
        private void printPersonneAtelierList(Croisements croisements) {
            PersonneAtelierParFonctionMap map = new PersonneAtelierParFonctionMap(personneatelierCorpus, fonctionThesaurus);
            map.build(croisements);
            UL();
            for (PersonneAtelierParFonction papf : map.getFonctionMap().values()) {
                Motcle fonction = papf.getFonction();
                LI();
                DIV();
                printMotcle(fonction);
                _DIV();
                UL();
                papf.printLists(this);
                _UL();
                _LI();
            }
            _UL();
        }

    }


}
