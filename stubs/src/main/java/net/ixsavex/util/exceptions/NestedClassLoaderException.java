/* Stand-in for the host utility library's NestedClassLoaderException: a class that could not be loaded or instantiated. */
package net.ixsavex.util.exceptions;

public class NestedClassLoaderException extends RuntimeException {

    public NestedClassLoaderException(Exception exception) {
        super(exception);
    }

}
