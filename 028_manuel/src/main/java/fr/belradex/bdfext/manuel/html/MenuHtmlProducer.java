package fr.belradex.bdfext.manuel.html;

import fr.belradex.bdfserver.api.BdfServer;

import net.ixsavex.util.html.HA;

/**
 * The menu frame: reloads the chapter tree in the ManuelListe frame.
 */
public class MenuHtmlProducer extends AbstractManuelHtmlProducer {

    public MenuHtmlProducer(BdfServer bdfServer) {
        super(bdfServer);
    }

    @Override
    public void printPage() {
        // The target must match the ManuelListe frame name in CadreHtmlProducer.
        hp.P()
                .A(HA.href("Arbo").target("ManuelListe")).__escape("Chapitres")._A()
                ._P();
    }

}
