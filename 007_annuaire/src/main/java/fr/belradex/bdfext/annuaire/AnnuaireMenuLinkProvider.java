/*
 * Adds one menu group holding a single link to the frame page, but only for the main menu; any
 * other menu object gets null. The link's URL and its absolute page name are both built from the
 * extension domain and the same page name, so they stay consistent with the page names the HTML
 * provider accepts.
 */
package fr.belradex.bdfext.annuaire;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.menu.MenuGroup;
import fr.belradex.bdfserver.api.menu.MenuLink;
import fr.belradex.bdfserver.api.providers.MenuLinkProvider;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.BH;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;
import fr.belradex.bdfserver.tools.menu.MenuGroupBuilder;

import net.ixsavex.util.localisation.Message;

public class AnnuaireMenuLinkProvider implements MenuLinkProvider {

    public AnnuaireMenuLinkProvider() {
    }

    @Override
    public MenuGroup[] getMenuGroupArray(BdfServer bdfServer, BdfUser bdfUser, Object menuObject) {
        // The menu object is compared with a literal string, so only the main menu gets the group.
        // A new group is built on each call.
        if (menuObject.equals("mainMenu")) {
            MenuGroupBuilder builder = new MenuGroupBuilder(Annuaire.REGISTRATION_NAME, "Annuaire");
            builder.addMenuNode(new InternalMenuLink("Recherche annuaire", AnnuaireConstants.FRAME_PAGE));
            MenuGroup[] array = {builder.toMenuGroup()};
            return array;
        }
        return null;
    }


    /**
     * A fixed menu link with a literal title and no icon or localized title message. It opens in
     * the target named List.
     */
    private static class InternalMenuLink implements MenuLink {

        private final String title;
        private final String pageName;

        private InternalMenuLink(String title, String pageName) {
            this.title = title;
            this.pageName = pageName;
        }

        @Override
        public String getIconPath() {
            return null;
        }

        @Override
        public String getTarget() {
            return "List";
        }

        @Override
        public String getUrl() {
            // The URL is the page name under Annuaire.DOMAIN, e.g. the frame page of this
            // extension.
            return BH.domain(Annuaire.DOMAIN).page(pageName).toString();
        }

        @Override
        public Message getTitleMessage() {
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getPageName() {
            // Qualifies the page name with the extension domain so it names the same page the URL
            // points at.
            return BdfInstructionUtils.getAbsolutePageName(Annuaire.DOMAIN, pageName);
        }

    }

}
