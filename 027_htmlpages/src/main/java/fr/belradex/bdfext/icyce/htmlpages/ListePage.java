/*
 * Renders the full list of conferences inside the shared frame. It prints a localized heading,
 * then groups every conference of the fichotheque by country and hands that grouping to the
 * frame's printGroupementPays.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.GroupementPays;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

public class ListePage extends CadreHtmlPage {

    public ListePage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }

    @Override
    public String getTitle() {
        return getLocalization("titre_liste_cn");
    }

    @Override
    public void addSupplementaryCss() {
        addRscCss("liste-conference.css");
    }

    @Override
    public void addSupplementaryJs() {
    }

    @Override
    public String getCurrentPage() {
        return "liste.html";
    }

    @Override
    public void printCorps() {
        H1().__localize("titre_liste_cn")._H1();
        // Built from the fichotheque alone, with no user or language filter, unlike the grouping
        // on the "mesconfs" and "parlangue" pages.
        GroupementPays groupementPays = new GroupementPays(fichotheque);
        printGroupementPays(groupementPays);
    }

}
