/*
 * Renders the detail page of one atelier keyword: a heading with its idalpha and label, the status
 * and links of the first linked atelier2010 fiche, then the linked personneatelier2010 fiches
 * grouped by fonction. The constructor resolves the thesauri and corpora once, and the inner
 * printer, a non-static inner class, reads them along with the page's workingLang and fichotheque.
 * Grouping is handed to PersonneAtelierParFonctionMap, whose groups print their own entries
 * through this printer.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;

public class AtelierPage extends CefHtmlPage {

    Motcle atelier;
    private final Corpus personneatelierCorpus;
    private final Thesaurus fonctionThesaurus;
    private final Corpus atelierBiennale;
    private final Thesaurus statutThesaurus;


    public AtelierPage(BdfServer bdfServer, BdfUser bdfUser, Motcle atelier) {
        super(bdfServer, bdfUser);
        this.atelier = atelier;
        fonctionThesaurus = getThesaurus("fonction0809");
        personneatelierCorpus = getCorpus("personneatelier2010");
        atelierBiennale = getCorpus("atelier2010");
        statutThesaurus = getThesaurus("statut2010");

    }

    public CefHtmlPrinter getCefHtmlPrinter() {
        return new AtelierPrinter();
    }

    private class AtelierPrinter extends CefHtmlPrinter {


        public AtelierPrinter() {
        }

        public void printPage() {
            // Idalpha A12 with label X gives the title "A12 - X", used for both the document title
            // and the heading.
            String title = atelier.getIdalpha()+" - "+atelier.getLabelString(workingLang);
            start(workingLang, title);
            H3().__escape(title)._H3();
            Junctions ateliers = fichotheque.getJunctions(atelier, atelierBiennale);
            // Only the first linked atelier2010 fiche is shown; the section is left out when there
            // is none.
            if (!ateliers.isEmpty()) {
                printAtelierBiennale((FicheMeta)ateliers.getFirstSubsetItem());
            }
            Junctions junctions = fichotheque.getJunctions(atelier, getCorpus("personneatelier2010"));
            if (!junctions.isEmpty()) {
                printPersonneAtelierList(junctions);
            }
            end();
        }

        /**
         * Each fonction becomes a list item holding its label and a nested list that the group
         * fills through printLists; build must run before getFonctionMap is read.
         */
        private void printPersonneAtelierList(Junctions list) {
            PersonneAtelierParFonctionMap map = new PersonneAtelierParFonctionMap(personneatelierCorpus, fonctionThesaurus);
            map.build(list);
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



        public void printMotcle(Motcle motcle) {
            __escape(motcle.getIdalpha())
                    .__escape(" - ")
                    .__escape(motcle.getLabelString(workingLang));
        }

        /**
         * The status keyword is printed only when one is linked, but the separator, the localized
         * label and the fiche links always follow.
         */
        private void printAtelierBiennale(FicheMeta atelierBiennaleFiche) {
            Junctions statutMotcle = fichotheque.getJunctions(atelierBiennaleFiche, statutThesaurus);
            P();
            if (!statutMotcle.isEmpty()) {
                printMotcle((Motcle)statutMotcle.getFirstSubsetItem());
            }
            __escape(" / ").__localize("fiche_atelierbiennale").__escape(" : ");
            CefHtmlPrinterUtils.printLienFiche(this, "atelier2010", atelierBiennaleFiche.getId());
            _P();
        }

    }
}
