/* Stand-in for the host utility library's DateFormatBundle: how the dates of a locale are written. */
package net.ixsavex.util.text;

import java.util.Locale;

public final class DateFormatBundle {

    private final Locale locale;

    private DateFormatBundle(Locale locale) {
        this.locale = locale;
    }

    public static DateFormatBundle getDateFormatBundle(Locale locale) {
        return new DateFormatBundle(locale);
    }

    /**
     * Host side.
     */
    public Locale getLocale() {
        return locale;
    }

}
