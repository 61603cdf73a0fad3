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
        return (bdfServer, interfaceClass) -> (interfaceClass.equals(BdfInstructionProvider.class)) ? new NssDialoguesBdfInstructionProvider() : null;
    }

}
