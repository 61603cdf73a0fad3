/* Stand-in for the host's MenuLink: one link of a menu group. */
package fr.belradex.bdfserver.api.menu;

import net.ixsavex.util.localisation.Message;

public interface MenuLink {

    public String getIconPath();

    /**
     * The name of the frame the link opens in.
     */
    public String getTarget();

    public String getUrl();

    /**
     * The localised title, or null: getTitle() gives it then.
     */
    public Message getTitleMessage();

    public String getTitle();

    /**
     * The absolute name of the page the link opens, or null.
     */
    public String getPageName();

}
