/* Stand-in for the host's FicheFormParametersBuilder. */
package fr.belradex.bdfserver.tools.ficheform;

import fr.belradex.bdfserver.api.ficheform.FicheFormParameters;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.UserLangContext;

public class FicheFormParametersBuilder {

    private final BdfParameters bdfParameters;
    private Lang workingLang;

    private FicheFormParametersBuilder(BdfParameters bdfParameters) {
        this.bdfParameters = bdfParameters;
        this.workingLang = bdfParameters.getBdfUser().getWorkingLang();
    }

    public static FicheFormParametersBuilder build(BdfParameters bdfParameters) {
        return new FicheFormParametersBuilder(bdfParameters);
    }

    public FicheFormParametersBuilder setUserLangContext(UserLangContext userLangContext) {
        this.workingLang = userLangContext.getWorkingLang();
        return this;
    }

    public FicheFormParameters toFicheFormParameters() {
        return new FicheFormParameters(bdfParameters, workingLang);
    }

}
