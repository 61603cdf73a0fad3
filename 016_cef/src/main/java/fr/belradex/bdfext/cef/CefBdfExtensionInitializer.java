/*
 * Registers the extension under the shared name and, on init, gives the server a factory that
 * builds the extension's providers on request. The factory matches the requested interface exactly
 * and returns a fresh provider for each of the three it knows: menu links, instructions and table
 * inclusion resolvers. Any other interface gets null.
 */
package fr.belradex.bdfext.cef;

import fr.belradex.bdfserver.api.BdfExtensionInitializer;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.providers.BdfInstructionProvider;
import fr.belradex.bdfserver.api.providers.MenuLinkProvider;
import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;

import net.fichotheque.Fichotheque;
import net.fichotheque.exportation.table.TableInclusionResolverProvider;

public class CefBdfExtensionInitializer implements BdfExtensionInitializer {


    public CefBdfExtensionInitializer() {
    }


    @Override
    public String getRegistrationName() {
        return Cef.REGISTRATION_NAME;
    }


    @Override
    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque) {
        // Storage and fichotheque are not used here, and the factory keeps no state of its own.
        return new InternalFactory();
    }


    private static class InternalFactory implements Factory {

        @Override
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            if (interfaceClass.equals(MenuLinkProvider.class)) {
                return new CefMenuLinkProvider();
            } else if (interfaceClass.equals(BdfInstructionProvider.class)) {
                return new CefBdfInstructionProvider();
            } else if (interfaceClass.equals(TableInclusionResolverProvider.class)) {
                return new CefTableInclusionResolverProvider();
            } else {
                return null;
            }
        }

    }


}
