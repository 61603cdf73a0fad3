/*
 * Renders the current user's own conference list inside the shared frame. It uses the same
 * stylesheet and country grouping as the full list, but the grouping is built from the extension
 * user attached to the page.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.GroupementPays;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

public class MesconfsPage extends CadreHtmlPage {

    public MesconfsPage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }

    @Override
    public String getTitle() {
        return getLocalization("titre_conference_plus");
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
        return "mesconfs.html";
    }

    @Override
    public void printCorps() {
        H1().__localize("titre_conference_plus")._H1();
        // Passing icyceUser is the only difference from the full list page; the grouping restricts
        // itself to what that user is linked to.
        GroupementPays groupementPays = new GroupementPays(fichotheque, icyceUser);
        printGroupementPays(groupementPays);
    }

}
