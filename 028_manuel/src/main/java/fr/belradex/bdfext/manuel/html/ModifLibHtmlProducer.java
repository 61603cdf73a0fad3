/*
 * Renders the label edit form for one chapter or sub-chapter motcle, posting to the relative
 * Action URL.
 */
package fr.belradex.bdfext.manuel.html;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.html.consumers.Button;

import net.fichotheque.thesaurus.Motcle;

/**
 * The label of a chapter or sub-chapter, posted as cmd=lib with its id; an empty label removes it.
 */
public class ModifLibHtmlProducer extends AbstractManuelHtmlProducer {

    private final Motcle motcle;

    public ModifLibHtmlProducer(BdfServer bdfServer, Motcle motcle) {
        super(bdfServer);
        this.motcle = motcle;
    }

    @Override
    public void printPage() {
        // Heading by idalpha, hidden id by numeric id; the text field is prefilled with the label
        // in the inherited workingLang, so the user edits the current label instead of typing it
        // again.
        hp.H1().__escape("Libellé de " + motcle.getIdalpha())._H1();
        hp.FORM_post("Action")
                .INPUT_hidden("cmd", "lib")
                .INPUT_hidden("id", String.valueOf(motcle.getId()))
                .P()
                .INPUT_text(hp.name("lib").size("30").value(motcle.getLabelString(workingLang)))
                .BR()
                .__(Button.submit().text("Modifier"))
                ._P()
                ._FORM();
    }

}
