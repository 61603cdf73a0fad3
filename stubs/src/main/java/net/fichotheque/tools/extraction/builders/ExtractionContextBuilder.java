/* Stand-in for the host data model's ExtractionContextBuilder. */
package net.fichotheque.tools.extraction.builders;

import net.fichotheque.Fichotheque;
import net.fichotheque.extraction.ExtractionContext;
import net.ixsavex.util.localisation.UserLangContext;

public class ExtractionContextBuilder {

    private final Fichotheque fichotheque;
    private final UserLangContext userLangContext;

    public ExtractionContextBuilder(Fichotheque fichotheque, UserLangContext userLangContext) {
        this.fichotheque = fichotheque;
        this.userLangContext = userLangContext;
    }

    public ExtractionContext toExtractionContext() {
        return new ExtractionContext(fichotheque, userLangContext.getWorkingLang());
    }

}
