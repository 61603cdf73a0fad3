/* Stand-in for the host utility library's AccoladeArgument: a {name} or {name:mode} part of an AccoladePattern. */
package net.ixsavex.util.text;

public interface AccoladeArgument {

    public String getName();

    public String getMode();

}
