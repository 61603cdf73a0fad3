package fr.belradex.bdfext.scarabe.tools;

import fr.belradex.bdfext.scarabe.ScarabeContext;

public final class ScarabeUtils {

    private ScarabeUtils() {
    }

    /**
     * The message key telling the init state ("_ error.scarabe.init_2": no alias file,
     * "_ error.scarabe.init_4": an alias error or a required alias missing).
     */
    public static String getInitL10nKey(ScarabeContext scarabeContext) {
        return "_ error.scarabe.init_" + scarabeContext.getInitState();
    }

}
