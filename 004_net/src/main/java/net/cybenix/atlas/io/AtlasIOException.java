package net.cybenix.atlas.io;

/**
 * A session file could not be read; the message is one of the SessionIOConstants keys, followed by
 * the detail.
 */
public class AtlasIOException extends Exception {

    /**
     * Used when there is no underlying exception to keep as the cause.
     */
    public AtlasIOException(String message) {
        super(message);
    }

    public AtlasIOException(String message, Throwable cause) {
        super(message, cause);
    }

}
