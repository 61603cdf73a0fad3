/* Stand-in for the host's FormElementProviderFactory. */
package fr.belradex.bdfserver.tools.ficheform;

import fr.belradex.bdfserver.api.ficheform.FicheFormParameters;
import fr.belradex.bdfserver.api.ficheform.FormElementProvider;

public final class FormElementProviderFactory {

    private FormElementProviderFactory() {
    }

    public static FormElementProvider newInstance(FicheFormParameters ficheFormParameters) {
        return new FormElementProvider(ficheFormParameters);
    }

}
