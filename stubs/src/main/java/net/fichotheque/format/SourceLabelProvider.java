/* Stand-in for the host data model's SourceLabelProvider: the titles of table sources. */
package net.fichotheque.format;

import net.fichotheque.Subset;
import net.ixsavex.util.localisation.Lang;

public class SourceLabelProvider {

    public SourceLabelProvider() {
    }

    /**
     * Without the host's message files (and field labels), a source's title is its name, such
     * as "titre" or "propriete_ville".
     */
    public String getLabel(Subset subset, String sourceName, Lang lang) {
        return sourceName;
    }

}
