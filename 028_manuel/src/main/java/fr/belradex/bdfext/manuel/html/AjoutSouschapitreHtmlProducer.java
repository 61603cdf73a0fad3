/*
 * Renders the form for adding a sub-chapter under the chapter motcle given to the constructor,
 * posting to the relative Action URL.
 */
package fr.belradex.bdfext.manuel.html;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.html.consumers.Button;

import net.fichotheque.thesaurus.Motcle;

/**
 * A new sub-chapter of a chapter, posted as cmd=ajoutsouschapitre with the chapter id and its label.
 */
public class AjoutSouschapitreHtmlProducer extends AbstractManuelHtmlProducer {

    private final Motcle motcle;

    public AjoutSouschapitreHtmlProducer(BdfServer bdfServer, Motcle motcle) {
        super(bdfServer);
        this.motcle = motcle;
    }

    @Override
    public void printPage() {
        // The heading shows the chapter's idalpha while the hidden id carries its numeric id; the
        // motcle must not be null, since both are read from it.
        hp.H1().__escape("Nouveau sous-chapitre de " + motcle.getIdalpha())._H1();
        // The lib field starts empty, as it takes the new sub-chapter's label.
        hp.FORM_post("Action")
                .INPUT_hidden("cmd", "ajoutsouschapitre")
                .INPUT_hidden("id", String.valueOf(motcle.getId()))
                .P()
                .INPUT_text(hp.name("lib").size("30"))
                .BR()
                .__(Button.submit().text("Ajouter"))
                ._P()
                ._FORM();
    }

}
