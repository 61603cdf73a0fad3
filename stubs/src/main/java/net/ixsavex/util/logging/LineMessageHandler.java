/* Stand-in for the host utility library's LineMessageHandler: receives messages about lines of a text. */
package net.ixsavex.util.logging;

public interface LineMessageHandler {

    public void addMessage(int lineNumber, String messageKey, Object... messageValues);

}
