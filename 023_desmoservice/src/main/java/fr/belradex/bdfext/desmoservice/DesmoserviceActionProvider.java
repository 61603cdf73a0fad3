package fr.belradex.bdfext.desmoservice;

import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfserver.api.providers.ActionProvider;


/**
 * The extension's ActionProvider: nothing in the extension tells what it would give, so it gives
 * nothing beyond being one.
 */
public class DesmoserviceActionProvider implements ActionProvider {

    private final DesmoserviceContext desmoserviceContext;

    /**
     * Built with the extension's shared context, like the command provider.
     */
    public DesmoserviceActionProvider(DesmoserviceContext desmoserviceContext) {
        this.desmoserviceContext = desmoserviceContext;
    }

}
