/*
 * Builds the frameset shell instead of a normal page: a 55-pixel top row framing Menu as CefMenu,
 * and below it a 25% left column CefListe showing Hierarchie beside CefSaisie showing Accueil. It
 * writes its own doctype and html element rather than calling start and end, because a frameset
 * document has no body.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.api.users.BdfUserConstants;

import net.ixsavex.util.html.HA;

public class CadrePage extends CefHtmlPage implements BdfUserConstants {

    public CadrePage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);

    }

    public CefHtmlPrinter getCefHtmlPrinter() {
        return new CadrePrinter();
    }

    private class CadrePrinter extends CefHtmlPrinter {

        public CadrePrinter() {
        }

        public void printPage() {
            DOCTYPE_frameset().HTML(workingLang);
            HEAD().TITLE().__escape("CEF")._TITLE()._HEAD();
            FRAMESET(HA.attr("rows", "55,*"));
            FRAME(HA.name("CefMenu").src("Menu"));
            FRAMESET(HA.attr("cols", "25%,*"));
            FRAME(HA.name("CefListe").src("Hierarchie")).FRAME(HA.name("CefSaisie").src("Accueil"));
            _FRAMESET();
            _FRAMESET();
            _HTML();
        }
    }



}
