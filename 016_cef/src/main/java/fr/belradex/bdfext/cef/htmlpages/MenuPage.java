/*
 * Renders the menu bar as a div of localized links separated by " - ": four fixed links, followed
 * by one link for each name in logistiqueList, in list order.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.List;

import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;

public class MenuPage extends CefHtmlPage {

    private final List<String> logistiqueList;

    public MenuPage(BdfServer bdfServer, BdfUser bdfUser, List<String> logistiqueList) {
        super(bdfServer, bdfUser);
        this.logistiqueList = logistiqueList;
    }

    public CefHtmlPrinter getCefHtmlPrinter() {
        return new MenuPrinter();
    }


    private class MenuPrinter extends CefHtmlPrinter {


        public void printPage() {
            start(workingLang, "Menu");
            DIV("MENU_LIENS");
            // One attribute object is reused for every link, with href reset for each. The first
            // two links target "CefListe"; every later link sets "CefSaisie" explicitly.
            HtmlAttributes aAttr = HA.href("Hierarchie").target("CefListe");
            A(aAttr).__localize("liste_hierarchie")._A()
                    .__escape(" - ")
                    .A(aAttr.href("Statut")).__localize("liste_statut")._A()
                    .__escape(" - ")
                    .A(aAttr.href("Repartition-EU").target("CefSaisie")).__localize("tableau_repartition_EU")._A()
                    .__escape(" - ")
                    .A(aAttr.href("Repartition-CN").target("CefSaisie")).__localize("tableau_repartition_CN")._A();
            // Each name gives the href "Logistique-" + name and the localization key
            // "tableau_logistique_" + name; an empty list leaves only the four fixed links.
            for (String name : logistiqueList) {
                __escape(" - ")
                        .A(aAttr.href("Logistique-" + name).target("CefSaisie")).__localize("tableau_logistique_" + name)._A();
            }
            _DIV();
            end();
        }

    }

}
