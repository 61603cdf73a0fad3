/*
 * Registers the extension under its shared name and gives the server a factory that builds its
 * menu link provider and its instruction provider.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.providers.MenuLinkProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;

/**
 * Enables the extension only on bases named "compta" or "belradex_compta". On any other base the
 * factory exists but returns null for every interface.
 */
public class ComptaBelradexBdfExtensionInitializer implements BdfExtensionInitializer {

    public ComptaBelradexBdfExtensionInitializer() {
    }

    @Override
    public String getRegistrationName() {
        return ComptaBelradex.REGISTRATION_NAME;
    }

    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        // The base name is read once here, and the resulting flag stays fixed for the whole life
        // of the factory.
        String baseName = fichotheque.getFichothequeMetadata().getBaseName();
        boolean isValid = false;
        if ((baseName.equals("compta")) || (baseName.equals("belradex_compta"))) {
            isValid = true;
        }
        return new InternalFactory(isValid);
    }


    private static class InternalFactory implements BdfExtensionInitializer.Factory {

        private final boolean isValid;

        private InternalFactory(boolean isValid) {
            this.isValid = isValid;
        }

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            if (!isValid) {
                return null;
            }
            // Interfaces are matched by exact class equality, and each call builds a new provider;
            // any other interface yields null.
            if (interfaceClass.equals(MenuLinkProvider.class)) {
                return new ComptaBelradexMenuLinkProvider();
            }
            if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new ComptaBelradexBdfInstructionProvider();
            }
            return null;
        }

    }

}
