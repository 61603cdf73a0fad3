package net.cybenix.atlas.sxio;

import java.io.IOException;

/**
 * Exception étendue, des ({@link java.io.IOException})
 * qui peut imbriquer une
 * {@link java.lang.Exception} de nature diverse.
 * @see SXIO
 */

public class SXIOException extends IOException {

	/**
	 * The message is copied from the cause and the cause is kept, so callers can unwrap it with
	 * getCause(). A null cause throws NullPointerException.
	 */
	public SXIOException(Throwable cause) { 
		super(cause.getMessage());
	    initCause(cause);
	}
}
