/* Stand-in for the host utility library's URLHandler: what opens the URLs a session shows. */
package net.ixsavex.util.net;

public interface URLHandler {

}
