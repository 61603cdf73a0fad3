/*
 * Registers the extension under a fixed name, and init hands the server a factory that it then
 * asks for implementations by interface class.
 */
package fr.belradex.bdfext.arga;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;

public class ArgaBdfExtensionInitializer implements BdfExtensionInitializer {

    public ArgaBdfExtensionInitializer() {

    }

    @Override
    public String getRegistrationName() {
        return "fr-belradex-arga";
    }

    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        return new InternalFactory();
    }


    private static class InternalFactory implements Factory {

        public InternalFactory() {

        }


        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            // Only a request for BdfInstructionProvider yields an object, a new provider on each
            // call; any other interface gets null, so the extension supplies nothing else.
            if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new ArgaBdfInstructionProvider();
            }
            return null;
        }

    }

}
