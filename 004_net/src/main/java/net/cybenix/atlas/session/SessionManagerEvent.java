/*
 * Event whose source is the SessionManager; getSource returns that manager to listeners.
 */
package net.cybenix.atlas.session;

import java.util.EventObject;

public class SessionManagerEvent extends EventObject {

    public SessionManagerEvent(SessionManager sessionManager) {
        super(sessionManager);
    }

}
