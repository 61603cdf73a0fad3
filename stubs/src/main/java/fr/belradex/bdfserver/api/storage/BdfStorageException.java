/* Stand-in for the host's BdfStorageException: a storage failure, unchecked. */
package fr.belradex.bdfserver.api.storage;

import java.io.IOException;

public class BdfStorageException extends RuntimeException {

    public BdfStorageException(IOException ioe) {
        super(ioe);
    }

}
