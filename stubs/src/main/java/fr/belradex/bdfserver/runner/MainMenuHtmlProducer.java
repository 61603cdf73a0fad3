/* Part of the stand-in host's runner: the host's "main/menu" page, with the groups of links the extensions add. */
package fr.belradex.bdfserver.runner;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.menu.MenuGroup;
import fr.belradex.bdfserver.api.menu.MenuLink;
import fr.belradex.bdfserver.api.providers.MenuLinkProvider;
import fr.belradex.bdfserver.html.BdfServerHtmlProducer;
import net.ixsavex.util.html.HtmlAttributes;

public class MainMenuHtmlProducer extends BdfServerHtmlProducer {

    public MainMenuHtmlProducer(BdfParameters bdfParameters) {
        super(bdfParameters);
    }

    @Override
    public void printHtml() {
        start(getWorkingLang(), "Menu");
        H1().__escape(fichotheque.getName())._H1();
        for (MenuLinkProvider provider : bdfServer.getImplementations(MenuLinkProvider.class)) {
            MenuGroup[] array = provider.getMenuGroupArray(bdfServer, bdfUser, "mainMenu");
            if (array == null) {
                continue;
            }
            for (MenuGroup menuGroup : array) {
                H2().__escape(menuGroup.getTitle())._H2();
                UL();
                for (MenuLink menuLink : menuGroup.getMenuLinkList()) {
                    LI().A(new HtmlAttributes().href(menuLink.getUrl()).attr("target", menuLink.getTarget()))
                            .__(printTitle(menuLink))
                            ._A()._LI();
                }
                _UL();
            }
        }
        end();
    }

    private boolean printTitle(MenuLink menuLink) {
        if (menuLink.getTitleMessage() != null) {
            __localize(menuLink.getTitleMessage().getMessageKey());
        } else {
            __escape(menuLink.getTitle());
        }
        return true;
    }

}
