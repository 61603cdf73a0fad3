/* Stand-in for the host's L10nManager: the host's messages (none here: without its message files, keys stay as they are). */
package fr.belradex.bdfserver.api.managers;

import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.localisation.UserLangContext;

public class L10nManager {

    public MessageLocalisation getMessageLocalisation(UserLangContext userLangContext) {
        return (messageKey) -> null;
    }

}
