/*
 * Renders the directory search form as a borderless table of five labelled text inputs and a
 * submit button. It posts to the selection page with hidden parameters naming the AnnuairePiece
 * command of the Annuaire domain and the main/fiches page.
 */
package fr.belradex.bdfext.annuaire.htmlproducers;

import fr.belradex.bdfext.annuaire.Annuaire;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import fr.belradex.bdfserver.html.ParameterMap;
import fr.belradex.bdfserver.html.consumers.Button;

import net.ixsavex.util.html.HA;

public class AnnuaireFormHtmlProducer extends BdfServerHtmlProducer {

    public AnnuaireFormHtmlProducer(BdfParameters bdfParameters) {
        super(bdfParameters);
    }

    @Override
    public void printHtml() {
        // Shared display width, in characters, for every text input.
        String inputSize = "15";
        start("FORM");
        // The hidden inputs tell the server which command to run and which page to show after the
        // post.
        FORM_post("selection", "AnnuaireResult")
                .INPUT_hidden(ParameterMap.init().command(Annuaire.DOMAIN, "AnnuairePiece").page("main", "fiches"));
        // Each row holds a label, a non-breaking spacer cell and an input. The input names
        // nomprenom, organisme, localisation, nomenclature and motscles become the request
        // parameter names, so renaming one changes which parameter a search reads.
        TABLE(HA.style("border: 0;"))
                .TR()
                .TD()
                .__escape("Nom - prénom")
                ._TD()
                .TD()
                .__nonBreakableSpace()
                ._TD()
                .TD()
                .INPUT_text(name("nomprenom").size(inputSize))
                ._TD()
                ._TR()
                .TR()
                .TD()
                .__escape("Organisme")
                ._TD()
                .TD()
                .__nonBreakableSpace()
                ._TD()
                .TD()
                .INPUT_text(name("organisme").size(inputSize))
                ._TD()
                ._TR()
                .TR()
                .TD()
                .__escape("Localisation")
                ._TD()
                .TD()
                .__nonBreakableSpace()
                ._TD()
                .TD()
                .INPUT_text(name("localisation").size(inputSize))
                ._TD()
                ._TR()
                .TR()
                .TD()
                .__escape("Nomenclature")
                ._TD()
                .TD()
                .__nonBreakableSpace()
                ._TD()
                .TD()
                .INPUT_text(name("nomenclature").size(inputSize))
                ._TD()
                ._TR()
                .TR()
                .TD()
                .__escape("Mots-clés")
                ._TD()
                .TD()
                .__nonBreakableSpace()
                ._TD()
                .TD()
                .INPUT_text(name("motscles").size(inputSize))
                ._TD()
                ._TR()
                ._TABLE();
        // The submit button sends all five fields at once, empty ones included.
        P()
                .__(Button.submit().title("Recherche"))
                ._P();
        // Closes the form before end() finishes the output opened by start.
        _FORM();
        end();
    }

}
