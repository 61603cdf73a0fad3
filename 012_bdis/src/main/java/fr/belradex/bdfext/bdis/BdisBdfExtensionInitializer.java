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
        return (bdfServer, interfaceClass) -> (interfaceClass.equals(BdfInstructionProvider.class)) ? new BdisBdfInstructionProvider() : null;
    }

}
