/* Stand-in for the host's FicheFormParameters: for whom and in which language a fiche form is made. */
package fr.belradex.bdfserver.api.ficheform;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import net.ixsavex.util.localisation.Lang;

public class FicheFormParameters {

    private final Lang workingLang;

    public FicheFormParameters(BdfParameters bdfParameters, Lang workingLang) {
        this.workingLang = workingLang;
    }

    /**
     * Host side.
     */
    public Lang getWorkingLang() {
        return workingLang;
    }

}
