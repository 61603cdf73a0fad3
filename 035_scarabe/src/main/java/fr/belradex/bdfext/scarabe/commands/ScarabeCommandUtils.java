package fr.belradex.bdfext.scarabe.commands;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.tools.ScarabeUtils;

import net.ixsavex.util.logging.ErrorMessageException;

public final class ScarabeCommandUtils {

    private ScarabeCommandUtils() {
    }

    /**
     * The commands need the aliases: an error naming the init state otherwise.
     */
    public static void checkInitState(ScarabeContext scarabeContext) throws ErrorMessageException {
        // Only state 1 passes. Any other state gives its own key, for example "_
        // error.scarabe.init_4".
        if (scarabeContext.getInitState() != 1) {
            throw new ErrorMessageException(ScarabeUtils.getInitL10nKey(scarabeContext));
        }
    }

}
