/* Stand-in for the host utility library's LogUtils. */
package net.ixsavex.util.logging;

public final class LogUtils {

    /**
     * Discards the messages.
     */
    public final static MultiMessageHandler NULL_MULTIMESSAGEHANDLER = new MultiMessageHandler() {
    };

    private LogUtils() {
    }

}
