/* Stand-in for the host's L10nManager: the host's messages (its message files are not here). */
package fr.belradex.bdfserver.api.managers;

import fr.belradex.bdfserver.api.users.BdfUser;
import net.ixsavex.util.localisation.LangPreference;
import net.ixsavex.util.localisation.MessageLocalisation;

public class L10nManager {

    /**
     * Without the host's message files, no key is known: printers write the key.
     */
    private final static MessageLocalisation EMPTY = (messageKey) -> null;

    public L10nManager() {
    }

    public MessageLocalisation getMessageLocalisation(BdfUser bdfUser) {
        return EMPTY;
    }

    public MessageLocalisation getMessageLocalisation(LangPreference langPreference) {
        return EMPTY;
    }

}
