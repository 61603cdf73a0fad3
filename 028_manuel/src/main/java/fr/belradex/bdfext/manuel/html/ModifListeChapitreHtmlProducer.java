package fr.belradex.bdfext.manuel.html;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.html.consumers.Button;

import java.util.List;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;

/**
 * The order of the chapters: one "id=label" line per chapter, posted as cmd=listechapitre; the
 * order of the lines becomes the new order.
 */
public class ModifListeChapitreHtmlProducer extends AbstractManuelHtmlProducer {

    public ModifListeChapitreHtmlProducer(BdfServer bdfServer) {
        super(bdfServer);
    }

    @Override
    public void printPage() {
        hp.H1().__escape("Ordre des chapitres")._H1();
        printListeForm(hp, "listechapitre", null, chapitreThesaurus.getFirstLevelList(), workingLang);
    }

    /**
     * The form posted to Action: cmd, the parent id when there is one, and the "liste" lines.
     */
    static void printListeForm(PageHtmlPrinter hp, String cmd, Motcle parent, List<Motcle> motcleList, Lang lang) {
        StringBuilder buf = new StringBuilder();
        for (Motcle motcle : motcleList) {
            // One "id=label" line per motcle, in list order. For example, ids 3 and 7 labelled
            // Intro and Fin give "3=Intro\n7=Fin\n".
            buf.append(motcle.getId()).append('=').append(motcle.getLabelString(lang)).append('\n');
        }
        hp.FORM_post("Action")
                .INPUT_hidden("cmd", cmd);
        // The chapter list has no parent, so its form sends no id.
        if (parent != null) {
            hp.INPUT_hidden("id", String.valueOf(parent.getId()));
        }
        // Rows are the line count plus two. For example, 5 chapters give 7 rows, which leaves two
        // blank lines.
        hp.P()
                .TEXTAREA(hp.name("liste").attr("rows", String.valueOf(motcleList.size() + 2)).attr("cols", "50")).__escape(buf.toString())._TEXTAREA()
                .BR()
                .__(Button.submit().text("Modifier"))
                ._P()
                ._FORM();
    }

}
