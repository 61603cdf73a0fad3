/*
 * Stand-in for the host's L10nManager: the host's messages. Without its message files, only the
 * country names (keys such as "FR") are known, taken from the JDK; other keys stay as they are.
 */
package fr.belradex.bdfserver.api.managers;

import fr.belradex.bdfserver.api.users.BdfUser;
import java.util.Locale;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangPreference;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.localisation.UserLangContext;

public class L10nManager {

    public MessageLocalisation getMessageLocalisation(LangPreference langPreference) {
        return countryLocalisation(langPreference.getFirstLang());
    }

    /**
     * As the others, but a key without a message (the stand-in has no message files) gives the
     * key itself, less its "_ ", as HtmlPrinter prints it.
     */
    public MessageLocalisation getMessageLocalisation(Lang lang) {
        MessageLocalisation messageLocalisation = countryLocalisation(lang);
        return (messageKey) -> {
            String message = messageLocalisation.toString(messageKey);
            return (message != null) ? message : (messageKey.startsWith("_ ") ? messageKey.substring(2) : messageKey);
        };
    }

    public MessageLocalisation getMessageLocalisation(BdfUser bdfUser) {
        return countryLocalisation(bdfUser.getWorkingLang());
    }

    private static MessageLocalisation countryLocalisation(Lang lang) {
        return (messageKey) -> {
            if (!messageKey.matches("[A-Z]{2}")) {
                return null;
            }
            return new Locale("", messageKey).getDisplayCountry(lang.toLocale());
        };
    }

    public MessageLocalisation getMessageLocalisation(UserLangContext userLangContext) {
        return countryLocalisation(userLangContext.getWorkingLang());
    }

}
