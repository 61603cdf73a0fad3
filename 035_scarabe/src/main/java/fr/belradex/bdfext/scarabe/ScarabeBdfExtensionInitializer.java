package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;
import fr.belradex.bdfserver.html.BdfHtmlHookProvider;
import fr.belradex.bdfserver.tools.storage.DirectoryEditableResourceStorage;

import java.io.File;

import net.fichotheque.Fichotheque;

/**
 * The start of scarabe: reads the alias files of its data storage into its context, then hands
 * out the hook of the selection form and the selection commands.
 */
public class ScarabeBdfExtensionInitializer implements BdfExtensionInitializer {

    public ScarabeBdfExtensionInitializer() {
    }

    @Override
    public String getRegistrationName() {
        return Scarabe.REGISTRATION_NAME;
    }

    @Override
    public BdfExtensionInitializer.Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        File dataDirectory = bdfExtensionStorage.getDataDirectory(Scarabe.REGISTRATION_NAME);
        File backupDirectory = bdfExtensionStorage.getBackupDirectory(Scarabe.REGISTRATION_NAME);
        ScarabeContext scarabeContext = new ScarabeContext(new DirectoryEditableResourceStorage(Scarabe.REGISTRATION_NAME, dataDirectory, backupDirectory), fichotheque);
        scarabeContext.reinit();
        return new InternalFactory(scarabeContext);
    }


    private static class InternalFactory implements BdfExtensionInitializer.Factory {

        private final ScarabeContext scarabeContext;

        private InternalFactory(ScarabeContext scarabeContext) {
            this.scarabeContext = scarabeContext;
        }

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            if (interfaceClass.equals(BdfHtmlHookProvider.class)) {
                return new ScarabeBdfHtmlHookProvider(scarabeContext);
            } else if (interfaceClass.equals(BdfCommandProvider.class)) {
                return new ScarabeBdfCommandProvider(scarabeContext);
            }
            return null;
        }

    }

}
