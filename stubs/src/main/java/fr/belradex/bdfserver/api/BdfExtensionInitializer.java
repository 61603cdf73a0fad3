/* Stand-in for the host's BdfExtensionInitializer: the start of an extension. */
package fr.belradex.bdfserver.api;

import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;
import net.fichotheque.Fichotheque;

public interface BdfExtensionInitializer {

    public String getRegistrationName();

    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque);


    public interface Factory {

        /**
         * The extension's implementation of a provider interface, or null. By default, the older
         * form without the server.
         */
        public default Object getImplementation(BdfServer bdfServer, Class interfaceClass) {
            return getImplementation(interfaceClass);
        }

        /**
         * The older form, which extensions that need no server implement instead.
         */
        public default Object getImplementation(Class interfaceClass) {
            return null;
        }

    }

}
