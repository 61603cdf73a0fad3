/*
 * Registers the extension under a fixed name and, on init, hands the host a factory that can
 * supply one implementation, an instruction provider. The storage and fichotheque passed to init
 * are not used.
 */
package fr.belradex.bdfext.simplegrille;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;

public class SimpleGrilleBdfExtensionInitializer implements BdfExtensionInitializer {

    public final static String REGISTRATION_NAME = "fr-belradex-simplegrille";

    @Override
    public String getRegistrationName() {
        return REGISTRATION_NAME;
    }

    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        return new InternalFactory();
    }

    private static class InternalFactory implements Factory {

        @Override
        public Object getImplementation(Class interfaceClass) {
            // Each lookup of BdfInstructionProvider builds a fresh provider. Any other requested
            // interface yields null.
            if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new SimpleGrilleBdfInstructionProvider();
            } else {

                return null;
            }

        }

    }
}
