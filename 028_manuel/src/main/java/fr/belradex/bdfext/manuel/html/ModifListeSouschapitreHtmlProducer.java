/*
 * Renders the reorder form for one chapter's sub-chapters by reusing the chapter-order form of
 * ModifListeChapitreHtmlProducer.
 */
package fr.belradex.bdfext.manuel.html;

import fr.belradex.bdfserver.api.BdfServer;

import net.fichotheque.thesaurus.Motcle;

/**
 * The order of a chapter's sub-chapters, posted as cmd=listesouschapitre with the chapter id.
 */
public class ModifListeSouschapitreHtmlProducer extends AbstractManuelHtmlProducer {

    private final Motcle motcle;

    public ModifListeSouschapitreHtmlProducer(BdfServer bdfServer, Motcle motcle) {
        super(bdfServer);
        this.motcle = motcle;
    }

    @Override
    public void printPage() {
        hp.H1().__escape("Ordre des sous-chapitres de " + motcle.getIdalpha())._H1();
        // Passing the chapter as parent adds its id as a hidden field; the textarea gets one
        // id=label line per child and two spare rows, so 3 children give 5 rows.
        ModifListeChapitreHtmlProducer.printListeForm(hp, "listesouschapitre", motcle, motcle.getChildList(), workingLang);
    }

}
