/*
 * Starts the extension. On init it replaces the static default configuration with the one loaded
 * from the extension's data folder. The factory it returns then supplies a new instruction
 * provider when the server asks for BdfInstructionProvider.
 */
package fr.belradex.bdfext.icyce;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;

/**
 * The start of the extension: reads its configuration and hands out its instruction provider.
 */
public class IcyceBdfExtensionInitializer implements BdfExtensionInitializer {

    public IcyceBdfExtensionInitializer() {
    }

    @Override
    public String getRegistrationName() {
        return Icyce.REGISTRATION_NAME;
    }

    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        // Assigns the static Icyce.config that the pages read, so it must run before any page is
        // built. A missing file leaves empty properties.
        Icyce.config = Icyce.Config.load(bdfExtensionStorage.getDataDirectory(Icyce.REGISTRATION_NAME));
        return new InternalFactory();
    }


    private static class InternalFactory implements Factory {

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new IcyceBdfInstructionProvider();
            }
            // Any other interface requested by the server gets no implementation.
            return null;
        }

    }

}
