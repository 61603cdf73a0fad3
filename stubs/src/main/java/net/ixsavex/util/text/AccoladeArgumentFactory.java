/* Stand-in for the host utility library's AccoladeArgumentFactory: the arguments a pattern may name. */
package net.ixsavex.util.text;

public interface AccoladeArgumentFactory {

    /**
     * Null when the name is not an argument.
     */
    public AccoladeArgument getAccoladeArgument(String name, String mode);

}
