/* Stand-in for the host data model's ExtractionContext: what an extraction reads data with. */
package net.fichotheque.extraction;

import net.fichotheque.Fichotheque;
import net.ixsavex.util.localisation.Lang;

public class ExtractionContext {

    private final Fichotheque fichotheque;
    private final Lang workingLang;

    public ExtractionContext(Fichotheque fichotheque, Lang workingLang) {
        this.fichotheque = fichotheque;
        this.workingLang = workingLang;
    }

    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    public Lang getWorkingLang() {
        return workingLang;
    }

}
