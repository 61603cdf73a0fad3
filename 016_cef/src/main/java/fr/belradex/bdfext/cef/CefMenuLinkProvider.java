/*
 * Adds one group to the main menu, holding a single link to the atelier summary page inside the
 * extension's URL space. Any other menu object gets null. The link is a small fixed MenuLink whose
 * URL is built from the registration name and a relative path. It has a literal title and no icon,
 * localised message or page name.
 */
package fr.belradex.bdfext.cef;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.menu.MenuGroup;
import fr.belradex.bdfserver.api.menu.MenuLink;
import fr.belradex.bdfserver.api.providers.MenuLinkProvider;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.menu.MenuGroupBuilder;

import net.ixsavex.util.localisation.Message;

public class CefMenuLinkProvider implements MenuLinkProvider {

    public CefMenuLinkProvider() {
    }

    @Override
    public MenuGroup[] getMenuGroupArray(BdfServer bdfServer, BdfUser bdfUser, Object menuObject) {
        // menuObject is compared with equals against the string, so it must not be null.
        if (menuObject.equals("mainMenu")) {
            MenuGroupBuilder builder = new MenuGroupBuilder(Cef.REGISTRATION_NAME, "Récapitulatif");
            builder.addMenuNode(new InternalMenuLink("Récapitulatif ateliers", "liste_ateliers.html"));
            MenuGroup[] array = {builder.toMenuGroup()};
            return array;
        }
        return null;
    }


    private static class InternalMenuLink implements MenuLink {

        private final String title;
        private final String path;

        private InternalMenuLink(String title, String path) {
            this.title = title;
            this.path = path;
        }

        @Override
        public String getIconPath() {
            return null;
        }

        @Override
        public String getTarget() {
            // Every link from this class opens in the target named List.
            return "List";
        }

        @Override
        public String getUrl() {
            // The URL is built from the registration name. For example, "liste_ateliers.html"
            // gives "ext/fr-belradex-cef/liste_ateliers.html".
            return "ext/" + Cef.REGISTRATION_NAME + "/" + path;
        }

        @Override
        public Message getTitleMessage() {
            // No localised message is given, so the literal string from getTitle is the only
            // title.
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getPageName() {
            return null;
        }

    }

}
