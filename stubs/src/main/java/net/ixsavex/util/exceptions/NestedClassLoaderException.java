/* Stand-in for the host utility library's NestedClassLoaderException: an unchecked exception around a failure to load or make a class. */
package net.ixsavex.util.exceptions;

public class NestedClassLoaderException extends RuntimeException {

    public NestedClassLoaderException(Throwable cause) {
        super(cause);
    }

}
