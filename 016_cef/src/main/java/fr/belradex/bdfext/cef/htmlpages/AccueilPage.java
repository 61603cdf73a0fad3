/*
 * Renders a page titled Menu with an empty body, using the printer's shared start and end wrapper
 * around nothing.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

public class AccueilPage extends CefHtmlPage {

    public AccueilPage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);

    }

    public CefHtmlPrinter getCefHtmlPrinter() {
        return new AccueilPrinter();
    }

    private class AccueilPrinter extends CefHtmlPrinter {

        public AccueilPrinter() {
        }

        public void printPage() {
            start(workingLang, "Menu");
            end();
        }
    }

}
