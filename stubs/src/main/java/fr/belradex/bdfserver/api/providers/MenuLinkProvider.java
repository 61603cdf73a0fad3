/* Stand-in for the host's MenuLinkProvider: the groups of links an extension adds to a menu. */
package fr.belradex.bdfserver.api.providers;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.menu.MenuGroup;
import fr.belradex.bdfserver.api.users.BdfUser;

public interface MenuLinkProvider {

    /**
     * menuObject names the menu ("mainMenu" for the host's main menu); null: nothing to add.
     */
    public MenuGroup[] getMenuGroupArray(BdfServer bdfServer, BdfUser bdfUser, Object menuObject);

}
