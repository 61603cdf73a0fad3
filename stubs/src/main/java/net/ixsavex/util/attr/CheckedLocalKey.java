/* Stand-in for the host utility library's CheckedLocalKey: a validated local part of an attribute key. */
package net.ixsavex.util.attr;

import java.text.ParseException;

public final class CheckedLocalKey {

    private final String key;

    private CheckedLocalKey(String key) {
        this.key = key;
    }

    public static CheckedLocalKey parse(String key) throws ParseException {
        if (!key.matches("[a-zA-Z0-9_][-a-zA-Z0-9_.]*")) {
            throw new ParseException(key, 0);
        }
        return new CheckedLocalKey(key);
    }

    @Override
    public String toString() {
        return key;
    }

}
