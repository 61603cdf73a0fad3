/*
 * Callback registered through SessionManager.addSessionManagerListener, called with
 * activeSessionChanged.
 */
package net.cybenix.atlas.session;

import java.util.EventListener;

public interface SessionManagerListener extends EventListener {

    public void activeSessionChanged(SessionManagerEvent sessionManagerEvent);

}
