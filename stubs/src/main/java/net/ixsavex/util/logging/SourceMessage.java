/* Stand-in for the host utility library's SourceMessage: a message with the source it is about. */
package net.ixsavex.util.logging;

import net.ixsavex.util.localisation.Message;

public interface SourceMessage extends Message {

    public String getSource();

}
