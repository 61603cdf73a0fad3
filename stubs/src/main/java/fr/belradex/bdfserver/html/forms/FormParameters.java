/* Stand-in for the host's FormParameters: the language a form is printed in. */
package fr.belradex.bdfserver.html.forms;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.UserLangContext;

public class FormParameters {

    private final Lang workingLang;

    private FormParameters(Lang workingLang) {
        this.workingLang = workingLang;
    }

    public static FormParameters init(BdfServer bdfServer, UserLangContext userLangContext) {
        return new FormParameters(userLangContext.getWorkingLang());
    }

    public static FormParameters init(BdfServer bdfServer, BdfUser bdfUser) {
        return new FormParameters(bdfUser.getWorkingLang());
    }

    public static FormParameters init(BdfParameters bdfParameters) {
        return new FormParameters(bdfParameters.getBdfUser().getWorkingLang());
    }

    /**
     * Host side.
     */
    public Lang getWorkingLang() {
        return workingLang;
    }

}
