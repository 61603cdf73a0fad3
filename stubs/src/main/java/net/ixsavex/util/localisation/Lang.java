/* Stand-in for the host utility library's Lang: a language code such as "fr" or "en-GB". */
package net.ixsavex.util.localisation;

import java.text.ParseException;
import java.util.Locale;

public final class Lang {

    private final String code;

    private Lang(String code) {
        this.code = code;
    }

    public static Lang build(String code) {
        try {
            return parse(code);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }
    }

    public static Lang parse(String code) throws ParseException {
        if (code == null || !code.matches("[a-zA-Z]{2,3}(-[a-zA-Z0-9]{2,8})?")) {
            throw new ParseException("Wrong lang: " + code, 0);
        }
        return new Lang(code);
    }

    public Locale toLocale() {
        return Locale.forLanguageTag(code);
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Lang) && ((Lang) other).code.equals(code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }

}
