/* Stand-in for the host utility library's LocalisationUtils. */
package net.ixsavex.util.localisation;

import java.util.List;

public final class LocalisationUtils {

    private LocalisationUtils() {
    }

    /**
     * A message of that key and values.
     */
    public static Message toMessage(String messageKey, Object... messageValues) {
        Object[] values = messageValues.clone();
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

}
