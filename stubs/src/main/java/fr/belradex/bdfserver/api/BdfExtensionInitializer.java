/* Stand-in for the host's BdfExtensionInitializer: the start of an extension. */
package fr.belradex.bdfserver.api;

import fr.belradex.bdfserver.api.storage.BdfExtensionStorage;
import net.fichotheque.Fichotheque;

public interface BdfExtensionInitializer {

    public String getRegistrationName();

    public Factory init(BdfExtensionStorage bdfExtensionStorage, Fichotheque fichotheque);


    public interface Factory {

        /**
         * The extension's implementation of a provider interface, or null.
         */
        public Object getImplementation(BdfServer bdfServer, Class interfaceClass);

    }

}
