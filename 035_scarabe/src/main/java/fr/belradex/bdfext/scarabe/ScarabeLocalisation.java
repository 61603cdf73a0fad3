package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.util.Locale;

import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;

/**
 * The user's languages for scarabe's outputs: the working language (labels of motcles and
 * fiches), the format locale (dates and amounts) and the localisation of the message keys.
 */
public final class ScarabeLocalisation {

    private final Lang workingLang;
    private final Locale formatLocale;
    private final MessageLocalisation messageLocalisation;

    /**
     * Private: instances come only from build.
     */
    private ScarabeLocalisation(Lang workingLang, Locale formatLocale, MessageLocalisation messageLocalisation) {
        this.workingLang = workingLang;
        this.formatLocale = formatLocale;
        this.messageLocalisation = messageLocalisation;
    }

    public Lang getWorkingLang() {
        return workingLang;
    }

    public Locale getFormatLocale() {
        return formatLocale;
    }

    public MessageLocalisation getMessageLocalisation() {
        return messageLocalisation;
    }

    /**
     * Everything is read from the request's user at build time. The instance keeps those values.
     */
    public static ScarabeLocalisation build(BdfParameters bdfParameters) {
        BdfUser bdfUser = bdfParameters.getBdfUser();
        // The message localisation is taken from the server's l10n manager for this user.
        return new ScarabeLocalisation(bdfUser.getWorkingLang(), bdfUser.getFormatLocale(), bdfParameters.getBdfServer().getL10nManager().getMessageLocalisation(bdfUser));
    }

}
