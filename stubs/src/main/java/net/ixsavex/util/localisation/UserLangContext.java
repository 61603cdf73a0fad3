/* Stand-in for the host utility library's UserLangContext: the languages a user works in. */
package net.ixsavex.util.localisation;

import java.util.Locale;
import net.fichotheque.extraction.ExtractionContext;

public interface UserLangContext {

    public Lang getWorkingLang();

    public Locale getFormatLocale();

    public LangPreference getLangPreference();

    public default Lang getLang() {
        return getWorkingLang();
    }

    public default MessageLocalisation getMessageLocalisation() {
        return null;
    }

    public default ExtractionContext getExtractionContext() {
        return null;
    }

}
