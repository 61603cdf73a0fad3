/*
 * Registers the extension under MultiIdSelection.REGISTRATION_NAME. init ignores its storage and
 * fichotheque arguments and returns a factory. The server then asks that factory for
 * implementations by interface: a command provider and an HTML hook provider are supplied, and
 * every other interface gets null.
 */
package fr.belradex.bdfext.multiidselection;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;
import fr.belradex.bdfserver.html.BdfHtmlHookProvider;

import net.fichotheque.Fichotheque;

public class MultiIdSelectionBdfExtensionInitializer implements BdfExtensionInitializer {

    public MultiIdSelectionBdfExtensionInitializer() {
    }

    public String getRegistrationName() {
        return MultiIdSelection.REGISTRATION_NAME;
    }

    public BdfExtensionInitializer.Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        return new InternalFactory();
    }


    private static class InternalFactory implements BdfExtensionInitializer.Factory {

        public InternalFactory() {
        }

        /**
         * Matching uses equals on the class, so only these two exact interfaces are served, and
         * each call creates a new provider object.
         */
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            if (interfaceClass.equals(BdfCommandProvider.class)) {
                return new MultiIdSelectionBdfCommandProvider();
            } else if (interfaceClass.equals(BdfHtmlHookProvider.class)) {
                return new MultiIdSelectionBdfHtmlHookProvider();
            }
            return null;
        }

    }

}
