/*
 * Registers the extension under a fixed name and, on init, returns a factory that builds an HTML
 * hook provider when the server asks for that interface. Every other interface gets null. The
 * storage and fichotheque passed to init are not used.
 */
package fr.belradex.bdfext.scrutarijs;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;
import fr.belradex.bdfserver.html.BdfHtmlHookProvider;

import net.fichotheque.Fichotheque;

public class ScrutariJsBdfExtensionInitializer implements BdfExtensionInitializer {

    public ScrutariJsBdfExtensionInitializer() {
    }

    @Override
    public String getRegistrationName() {
        return "fr-belradex-scrutarijs";
    }

    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        return new InternalFactory();
    }


    private static class InternalFactory implements BdfExtensionInitializer.Factory {


        private InternalFactory() {
        }

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            if (interfaceClass.equals(BdfHtmlHookProvider.class)) {
                // A new provider is created on each request, so repeated calls never share an
                // instance.
                return new ScrutariJsBdfHtmlHookProvider();
            } else {
                return null;
            }
        }

    }

}
