/*
 * Renders the navigation tree by walking the hierarchie thesaurus recursively from its first
 * level; each keyword shows its idalpha and label, then the atelier entries linked to it, then its
 * children. Each atelier becomes a link whose target depends on mode: a recapitulatif page in the
 * Edition frame, or the Atelier page otherwise. The thesauri and corpora are resolved once in the
 * constructor and read by the inner printer.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.List;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;

public class HierarchiePage extends CefHtmlPage {

    private final Thesaurus hierarchie;
    private final Thesaurus atelierThesaurus;
    private final Thesaurus fonctionThesaurus;
    private final Corpus atelierCorpus;
    private final Corpus personneatelierCorpus;
    /**
     * It is compared with equals in printAtelier, so it must not be null; any value other than
     * recapitulatif selects the plain Atelier link.
     */
    private final String mode;

    public HierarchiePage(BdfServer bdfServer, BdfUser bdfUser, String mode) {
        super(bdfServer, bdfUser);
        this.hierarchie = getThesaurus("hierarchie");
        this.fonctionThesaurus = getThesaurus("fonction0809");
        this.atelierCorpus = getCorpus("atelierpermanent");
        this.atelierThesaurus = getThesaurus("atelierpermanent");
        this.personneatelierCorpus = getCorpus("personneatelier2010");
        this.mode = mode;
    }

    public CefHtmlPrinter getCefHtmlPrinter() {
        return new HierarchiePrinter();
    }

    private class HierarchiePrinter extends CefHtmlPrinter {

        public HierarchiePrinter() {
        }

        public void printPage() {
            start(workingLang, "CEF");
            List<Motcle> motcleList = hierarchie.getFirstLevelList();
            printList(motcleList);
            end();
        }

        public void printMotcle(Motcle motcle) {
            __escape(motcle.getIdalpha())
                    .__escape(" - ")
                    .__escape(motcle.getLabelString(workingLang));
        }


        /**
         * Depth-first: an item's ateliers are printed before its sub-items, and the recursion
         * stops at keywords with no children, which still get an empty UL because the list is
         * always opened and closed.
         */
        private void printList(List<Motcle> motcleList) {
            UL();
            for (Motcle hierarchieItem : motcleList) {
                Junctions junctions = fichotheque.getJunctions(hierarchieItem, atelierCorpus);
                LI();
                DIV();
                printMotcle(hierarchieItem);
                _DIV();
                if (!junctions.isEmpty()) {
                    printAtelierList(junctions);
                }
                printList(hierarchieItem.getChildList());
                _LI();
            }
            _UL();
        }

        private void printAtelierList(Junctions junctions) {
            UL();
            for (Junctions.Entry entry : junctions.getEntryList()) {
                printAtelier(entry.getSubsetItem().getId());
            }
            _UL();
        }

        /**
         * The ids from the junction entries are looked up in the atelierpermanent thesaurus, and
         * the list item gets the DOM id ID_ATELIER_7 for id 7.
         */
        private void printAtelier(int motcleid) {
            Motcle atelier = atelierThesaurus.getMotcleById(motcleid);
            LI(HA.id("ID_ATELIER_" + motcleid));
            DIV();
            HtmlAttributes aAttributes = new HtmlAttributes();
            // With idalpha A12, recapitulatif links to recap_atelier-A12.html in the Edition
            // frame; any other mode links to Atelier-A12 with no target, so it opens in the same
            // frame.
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

        private void printPersonneAtelierList(Junctions junctions) {
            PersonneAtelierParFonctionMap map = new PersonneAtelierParFonctionMap(personneatelierCorpus, fonctionThesaurus);
            map.build(junctions);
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
