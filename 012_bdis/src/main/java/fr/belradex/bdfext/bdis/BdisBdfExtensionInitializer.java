/*
 * Registers the extension under Bdis.REGISTRATION_NAME. On init, it hands the server a factory
 * that builds a new BdisBdfInstructionProvider each time the instruction provider interface is
 * asked for.
 */
package fr.belradex.bdfext.bdis;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;

public class BdisBdfExtensionInitializer implements BdfExtensionInitializer {

    @Override
    public String getRegistrationName() {
        return Bdis.REGISTRATION_NAME;
    }

    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        return new InternalFactory();
    }


    private static class InternalFactory implements Factory {

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            // The class is compared with equals, so any other interface, including a subtype or
            // supertype of BdfInstructionProvider, gets null.
            if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new BdisBdfInstructionProvider();
            }
            return null;
        }

    }

}
