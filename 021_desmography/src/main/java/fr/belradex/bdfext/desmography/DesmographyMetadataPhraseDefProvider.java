package fr.belradex.bdfext.desmography;

import fr.belradex.bdfserver.api.providers.MetadataPhraseDefProvider;


/**
 * The extension's MetadataPhraseDefProvider: nothing in the extension tells what it would give, so it gives
 * nothing beyond being one.
 */
public class DesmographyMetadataPhraseDefProvider implements MetadataPhraseDefProvider {

    /**
     * Holds no state, so any instance behaves like another.
     */
    public DesmographyMetadataPhraseDefProvider() {
    }

}
