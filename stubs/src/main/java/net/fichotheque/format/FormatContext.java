/* Stand-in for the host data model's FormatContext: the formatters known by name. */
package net.fichotheque.format;

import net.fichotheque.format.formatters.FicheBlockFormatter;

public class FormatContext {

    public FormatContext() {
    }

    /**
     * Null when none has that name (the stand-in host registers none).
     */
    public FicheBlockFormatter getFicheBlockFormatter(String name) {
        return null;
    }

}
