/* Stand-in for the host's LangConfiguration: the languages the base works in. */
package fr.belradex.bdfserver.api;

import net.ixsavex.util.localisation.Langs;

public class LangConfiguration {

    private final Langs workingLangs;

    /**
     * Host side.
     */
    public LangConfiguration(Langs workingLangs) {
        this.workingLangs = workingLangs;
    }

    public Langs getWorkingLangs() {
        return workingLangs;
    }

}
