package fr.belradex.bdfext.desmography;

import fr.belradex.bdfserver.api.providers.ActionProvider;


/**
 * The extension's ActionProvider: nothing in the extension tells what it would give, so it gives
 * nothing beyond being one.
 */
public class DesmographyActionProvider implements ActionProvider {

    /**
     * Holds no state, so any instance behaves like another.
     */
    public DesmographyActionProvider() {
    }

}
