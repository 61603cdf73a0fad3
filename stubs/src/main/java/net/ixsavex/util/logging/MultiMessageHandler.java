/* Stand-in for the host utility library's MultiMessageHandler: receives the messages of a loading. */
package net.ixsavex.util.logging;

public interface MultiMessageHandler {

}
