/* Stand-in for the host utility library's MessageHandler: receives the messages of a check or a parse. */
package net.ixsavex.util.logging;

import net.ixsavex.util.localisation.Message;

public interface MessageHandler {

    public void addMessage(String category, Message message);

}
