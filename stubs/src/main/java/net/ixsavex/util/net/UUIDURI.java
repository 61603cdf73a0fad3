/* Stand-in for the host utility library's UUIDURI: "UUID/path", a resource named by a UUID and a path in it. */
package net.ixsavex.util.net;

import java.text.ParseException;
import java.util.UUID;

public final class UUIDURI {

    private final UUID uuid;
    private final String path;

    private UUIDURI(UUID uuid, String path) {
        this.uuid = uuid;
        this.path = path;
    }

    public static UUIDURI parse(String s) throws ParseException {
        int idx = s.indexOf('/');
        if (idx < 1) {
            throw new ParseException(s, 0);
        }
        try {
            return new UUIDURI(UUID.fromString(s.substring(0, idx)), s.substring(idx + 1));
        } catch (IllegalArgumentException iae) {
            throw new ParseException(s, 0);
        }
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return uuid + "/" + path;
    }

}
