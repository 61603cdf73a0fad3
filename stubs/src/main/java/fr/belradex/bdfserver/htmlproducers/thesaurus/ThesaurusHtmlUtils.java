/* Stand-in for the host's ThesaurusHtmlUtils: the parts of the thesaurus pages. */
package fr.belradex.bdfserver.htmlproducers.thesaurus;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.localisation.Lang;

public final class ThesaurusHtmlUtils {

    private ThesaurusHtmlUtils() {
    }

    /**
     * The head of a motcle's pages: its thesaurus, its idalpha and label in the language, and the
     * page it is on.
     */
    public static void printMotcleToolBar(HtmlPrinter hp, BdfServer bdfServer, BdfUser bdfUser, Motcle motcle, String currentPage, Lang lang) {
        String label = motcle.getLabelMap().get(lang);
        hp.open("div", new HtmlAttributes().classes("thesaurus-MotcleToolBar").attr("data-page", currentPage));
        hp.open("span", null).__escape(motcle.getThesaurus().getSubsetName() + "/" + motcle.getId()).close("span");
        if (motcle.getIdalpha() != null) {
            hp.open("span", null).__escape(" [" + motcle.getIdalpha() + "]").close("span");
        }
        if (label != null) {
            hp.open("span", null).__escape(" " + label).close("span");
        }
        hp.close("div");
    }

}
