package fr.belradex.bdfext.desmography;

import fr.belradex.bdfserver.api.providers.HookHandlerProvider;


/**
 * The extension's HookHandlerProvider: nothing in the extension tells what it would give, so it gives
 * nothing beyond being one.
 */
public class DesmographyHookHandlerProvider implements HookHandlerProvider {

    /**
     * Holds no state, so any instance behaves like another.
     */
    public DesmographyHookHandlerProvider() {
    }

}
