/* Stand-in for the host utility library's ValueResolver: the value of each argument of a pattern. */
package net.ixsavex.util.text;

public interface ValueResolver {

    public String getValue(AccoladeArgument accoladeArgument);

}
