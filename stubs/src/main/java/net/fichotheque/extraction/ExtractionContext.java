/* Stand-in for the host data model's ExtractionContext: the base and languages an extraction is made in. */
package net.fichotheque.extraction;

import net.fichotheque.Fichotheque;
import net.ixsavex.util.localisation.UserLangContext;

public class ExtractionContext {

    private final Fichotheque fichotheque;
    private final UserLangContext userLangContext;

    public ExtractionContext(Fichotheque fichotheque, UserLangContext userLangContext) {
        this.fichotheque = fichotheque;
        this.userLangContext = userLangContext;
    }

    /**
     * Host side.
     */
    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    /**
     * Host side.
     */
    public UserLangContext getUserLangContext() {
        return userLangContext;
    }

}
