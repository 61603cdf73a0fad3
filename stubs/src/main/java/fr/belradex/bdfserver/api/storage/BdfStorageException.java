/* Stand-in for the host's BdfStorageException: a storage read or write that failed. */
package fr.belradex.bdfserver.api.storage;

import java.io.IOException;

public class BdfStorageException extends RuntimeException {

    public BdfStorageException(IOException ioException) {
        super(ioException);
    }

}
