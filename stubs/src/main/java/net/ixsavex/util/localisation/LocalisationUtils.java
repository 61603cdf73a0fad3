/* Stand-in for the host utility library's LocalisationUtils. */
package net.ixsavex.util.localisation;

import java.util.List;
import java.util.Locale;

public final class LocalisationUtils {

    public final static List<Message> EMPTY_MESSAGELIST = List.of();

    private LocalisationUtils() {
    }

    /**
     * A fixed list over a copy of the array (the shared empty list when it is empty).
     */
    public static List<Message> wrap(Message[] array) {
        return (array.length == 0) ? EMPTY_MESSAGELIST : List.of(array);
    }

    /**
     * A message of that key and values.
     */
    public static Message toMessage(String messageKey, Object... messageValues) {
        Object[] values = (messageValues == null) ? new Object[0] : messageValues.clone();
        return new Message() {

            @Override
            public String getMessageKey() {
                return messageKey;
            }

            @Override
            public Object[] getMessageValues() {
                return values;
            }

        };
    }

    public static LangPreference toLangPreference(Lang lang) {
        return new LangPreference(List.of(lang));
    }

    public static UserLangContext toUserLangContext(Lang lang) {
        LangPreference langPreference = toLangPreference(lang);
        return new UserLangContext() {

            @Override
            public Lang getWorkingLang() {
                return lang;
            }

            @Override
            public Locale getFormatLocale() {
                return lang.toLocale();
            }

            @Override
            public LangPreference getLangPreference() {
                return langPreference;
            }

        };
    }

}
