/*
 * Registers the manuel extension under REGISTRATION_NAME and, on init, hands the server a factory
 * whose only offering is an instruction provider; the extension storage and the fichotheque passed
 * to init are not used.
 */
package fr.belradex.bdfext.manuel;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;

public class ManuelBdfExtensionInitializer implements BdfExtensionInitializer {

    public final static String REGISTRATION_NAME = "fr-belradex-manuel";

    public ManuelBdfExtensionInitializer() {
    }

    @Override
    public String getRegistrationName() {
        return REGISTRATION_NAME;
    }

    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        // A new factory on each init; it keeps no state of its own.
        return new InternalFactory();
    }


    private static class InternalFactory implements Factory {

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            // Exact class equality, so any other requested interface gets null; each matching call
            // builds a fresh provider.
            if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new ManuelBdfInstructionProvider();
            }
            return null;
        }

    }

}
