/* Stand-in for the host utility library's Message: a localisation key with its values. */
package net.ixsavex.util.localisation;

public interface Message {

    public String getMessageKey();

    public Object[] getMessageValues();

}
