/*
 * Callback that receives each NavigationEvent fired by Navigation with a non-zero mask.
 */
package net.cybenix.atlas.session;

import java.util.EventListener;

public interface NavigationListener extends EventListener {

    public void navigationChanged(NavigationEvent navigationEvent);
}
