/*
 * Renders one nested list item for each first-level motcle of the statut2010 thesaurus. Under each
 * one it lists the distinct permanent ateliers reached through the atelier2010 fiches crossed with
 * that status. Each atelier is shown as a link with its idalpha and, when one exists, its label in
 * the working language.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.TreeMap;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;

public class StatutPage extends CefHtmlPage {

    private final Thesaurus statut;
    private final Thesaurus atelierPermanentThesaurus;
    private final Corpus atelierBiennale;

    public StatutPage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
        statut = getThesaurus("statut2010");
        atelierPermanentThesaurus = getThesaurus("atelierpermanent");
        atelierBiennale = getCorpus("atelier2010");
    }

    @Override
    public CefHtmlPrinter getCefHtmlPrinter() {
        return new StatutPrinter();
    }


    private class StatutPrinter extends CefHtmlPrinter {

        public void printPage() {
            start(workingLang, "CEF");
            UL();
            for (Motcle motcle : statut.getFirstLevelList()) {
                printStatutMotcle(motcle);
            }
            _UL();
            end();
        }

        private void printStatutMotcle(Motcle statutMotcle) {
            // Keying by idalpha removes ateliers reached through several fiches and sorts the
            // links alphabetically by idalpha.
            TreeMap<String, Motcle> atelierSet = new TreeMap<String, Motcle>();
            Croisements ficheCroisements = fichotheque.getCroisements(statutMotcle, atelierBiennale);
            for (Croisements.Entry entry : ficheCroisements.getEntryList()) {
                FicheMeta atelier2010 = (FicheMeta) entry.getSubsetItem();
                Croisements atelierPermanentCroisements = fichotheque.getCroisements(atelier2010, atelierPermanentThesaurus);
                if (!atelierPermanentCroisements.isEmpty()) {
                    // Only the first permanent atelier crossed with each fiche is counted.
                    Motcle atelierPermanent = (Motcle) atelierPermanentCroisements.getFirstSubsetItem();
                    atelierSet.put(atelierPermanent.getIdalpha(), atelierPermanent);
                }
            }
            LI();
            DIV()
                    .__escape(statutMotcle.getIdalpha())
                    .__escape(" - ")
                    .__escape(ThesaurusUtils.getMotcleTitle(statutMotcle, workingLang))
                    ._DIV();
            UL();
            // One attributes object serves every link, with href set again before each anchor,
            // e.g. idalpha "A1" gives "Atelier-A1".
            HtmlAttributes aAttributes = new HtmlAttributes();
            for (Motcle atelierPermanent : atelierSet.values()) {
                String idalpha = atelierPermanent.getIdalpha();
                aAttributes.href("Atelier-" + idalpha);
                LI()
                        .A(aAttributes)
                        .__escape(idalpha);
                // When no label passes the language check for the working language, the link shows
                // only the idalpha.
                Label label = LabelUtils.getLangPartCheckedLabel(atelierPermanent.getLabels(), workingLang);
                if (label != null) {
                    __escape(" - ")
                            .__escape(label.getLabelString());
                }

                _A()
                        ._LI();
            }
            _UL();
            _LI();
        }

    }

}
