/* Stand-in for the host utility library's MultiMessageHandler: receives the messages of a loading. */
package net.ixsavex.util.logging;

public interface MultiMessageHandler {

    /**
     * The source of the messages that follow.
     */
    public default void setCurrentSource(String currentSource) {
    }

    /**
     * Discarded unless the handler keeps them.
     */
    public default void addMessage(String messageKey, Object... messageValues) {
    }

}
