/* Stand-in for the host's MenuGroupBuilder: builds a menu group from its links. */
package fr.belradex.bdfserver.tools.menu;

import fr.belradex.bdfserver.api.menu.MenuGroup;
import fr.belradex.bdfserver.api.menu.MenuLink;
import java.util.ArrayList;
import java.util.List;

public class MenuGroupBuilder {

    private final String name;
    private final String title;
    private final List<MenuLink> menuLinkList = new ArrayList<MenuLink>();

    public MenuGroupBuilder(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public MenuGroupBuilder addMenuNode(MenuLink menuLink) {
        menuLinkList.add(menuLink);
        return this;
    }

    public MenuGroup toMenuGroup() {
        return new MenuGroup(name, title, menuLinkList);
    }

}
