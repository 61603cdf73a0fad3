/*
 * Renders the HTML page for one workshop keyword: a heading with its idalpha and label, then the
 * linked biennial workshop fiche with its status, then the people attached to the workshop grouped
 * by function. The constructor resolves the thesauri and corpora once by name through CefHtmlPage.
 * The inner printer, created on each call to getCefHtmlPrinter, reads them and the workshop from
 * the enclosing page.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.ThesaurusUtils;

public class AtelierPage extends CefHtmlPage {

    Motcle atelier;
    private final Corpus personneatelierCorpus;
    private final Thesaurus fonctionThesaurus;
    private final Corpus atelierBiennale;
    private final Thesaurus statutThesaurus;

    public AtelierPage(BdfServer bdfServer, BdfUser bdfUser, Motcle atelier) {
        super(bdfServer, bdfUser);
        this.atelier = atelier;
        this.fonctionThesaurus = getThesaurus("fonction0809");
        this.personneatelierCorpus = getCorpus("personneatelier2010");
        this.atelierBiennale = getCorpus("atelier2010");
        this.statutThesaurus = getThesaurus("statut2010");
    }

    @Override
    public CefHtmlPrinter getCefHtmlPrinter() {
        return new AtelierPrinter();
    }


    private class AtelierPrinter extends CefHtmlPrinter {

        @Override
        public void printPage() {
            // The title, for example "A12 - " followed by the label in the working language,
            // serves both as the document title and as the H3 heading.
            String title = atelier.getIdalpha() + " - " + ThesaurusUtils.getMotcleLabelString(atelier, workingLang);
            start(workingLang, title);
            H3()
                    .__escape(title)
                    ._H3();
            Croisements ateliers = fichotheque.getCroisements(atelier, atelierBiennale);
            // Only the first crossed "atelier2010" fiche is shown and any further crossings are
            // ignored; when there is none, the paragraph is omitted.
            if (!ateliers.isEmpty()) {
                printAtelierBiennale((FicheMeta) ateliers.getFirstSubsetItem());
            }
            Croisements croisements = AtelierPage.this.fichotheque.getCroisements(AtelierPage.this.atelier, AtelierPage.this.getCorpus("personneatelier2010"));
            if (!croisements.isEmpty()) {
                printPersonneAtelierList(croisements);
            }
            end();
        }

        private void printPersonneAtelierList(Croisements list) {
            // Groups the crossed "personneatelier2010" fiches by their function keyword from
            // "fonction0809". Each group prints a labelled item, and the group itself fills the
            // nested list through this printer.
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
                    .__escape(ThesaurusUtils.getMotcleLabelString(motcle, workingLang));
        }

        private void printAtelierBiennale(FicheMeta atelierBiennaleFiche) {
            // The status is the first keyword crossed from "statut2010"; without one, the
            // paragraph starts directly with " / ", and the localized label and the fiche link
            // still follow.
            Croisements statutMotcle = fichotheque.getCroisements(atelierBiennaleFiche, statutThesaurus);
            P();
            if (!statutMotcle.isEmpty()) {
                this.printMotcle((Motcle) statutMotcle.getFirstSubsetItem());
            }
            __escape(" / ")
                    .__localize("fiche_atelierbiennale")
                    .__escape(" : ");
            CefHtmlPrinterUtils.printLienFiche(this, "atelier2010", atelierBiennaleFiche.getId());
            _P();
        }

    }


}
