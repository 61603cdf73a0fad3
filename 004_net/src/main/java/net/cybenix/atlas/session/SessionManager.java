/*
 * Contract for whatever owns the open sessions: it reports the active session and the count, and
 * registers listeners for active-session changes.
 */
package net.cybenix.atlas.session;

public interface SessionManager {

    public Session getActiveSession();

    public int getSessionCount();

    public void addSessionManagerListener(SessionManagerListener sessionManagerListener);

    public void removeSessionManagerListener(SessionManagerListener sessionManagerListener);

}
