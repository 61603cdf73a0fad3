/* Stand-in for the host's MenuGroup: a titled group of menu links. */
package fr.belradex.bdfserver.api.menu;

import java.util.List;

public class MenuGroup {

    private final String name;
    private final String title;
    private final List<MenuLink> menuLinkList;

    public MenuGroup(String name, String title, List<MenuLink> menuLinkList) {
        this.name = name;
        this.title = title;
        this.menuLinkList = List.copyOf(menuLinkList);
    }

    /**
     * Host side.
     */
    public String getName() {
        return name;
    }

    /**
     * Host side.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Host side.
     */
    public List<MenuLink> getMenuLinkList() {
        return menuLinkList;
    }

}
