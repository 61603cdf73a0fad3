/*
 * Registers the extension under Arga's registration name and, on init, returns a factory through
 * which the server obtains a new ArgaBdfInstructionProvider.
 */
package fr.belradex.bdfext.arga;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;

public class ArgaBdfExtensionInitializer implements BdfExtensionInitializer {


    @Override
    public String getRegistrationName() {
        return Arga.REGISTRATION_NAME;
    }

    @Override
    public BdfExtensionInitializer.Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        return new InternalFactory();
    }


    private static class InternalFactory implements BdfExtensionInitializer.Factory {

        @Override
        public Object getImplementation(Class interfaceClass) {
            // The factory answers only for BdfInstructionProvider, building a fresh provider on
            // each call; any other interface gets null.
            if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new ArgaBdfInstructionProvider();
            }
            return null;
        }

    }

}
