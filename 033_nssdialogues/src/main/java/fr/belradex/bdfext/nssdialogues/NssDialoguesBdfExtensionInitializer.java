/*
 * Registers the nssdialogues extension under NssDialogues.REGISTRATION_NAME and hands the server a
 * factory that offers only an instruction provider; init ignores both the extension storage and
 * the fichotheque.
 */
package fr.belradex.bdfext.nssdialogues;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;

public class NssDialoguesBdfExtensionInitializer implements BdfExtensionInitializer {

    @Override
    public String getRegistrationName() {
        return NssDialogues.REGISTRATION_NAME;
    }

    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        return new InternalFactory();
    }


    private static class InternalFactory implements Factory {

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            // Only this exact interface gets an object, a new provider on each call; every other
            // interface gets null.
            if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new NssDialoguesBdfInstructionProvider();
            }
            return null;
        }

    }

}
