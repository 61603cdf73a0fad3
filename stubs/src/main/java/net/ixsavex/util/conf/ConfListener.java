/* Stand-in for the host utility library's ConfListener. */
package net.ixsavex.util.conf;

public interface ConfListener {

    public void confChanged(ConfEvent confEvent);

}
