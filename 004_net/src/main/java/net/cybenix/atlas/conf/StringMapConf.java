/*
 * Layers string overrides on top of a default conf. put stores a raw string, and each typed getter
 * first tries the stored string. When no string is stored or the getter rejects it, the getter
 * falls back to the default conf's own getter for that key. Overrides are parsed on every call, so
 * a later put changes the next result.
 */
package net.cybenix.atlas.conf;

import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.ixsavex.util.localisation.Lang;

/**
 * A default conf with some values replaced by strings (such as request parameters). A replacing
 * value that does not parse gives the default one.
 */
public class StringMapConf implements Conf {

    private final net.ixsavex.util.conf.Conf defaultConf;
    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public StringMapConf(net.ixsavex.util.conf.Conf defaultConf) {
        this.defaultConf = defaultConf;
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    @Override
    public Set<String> getKeySet() {
        // Default keys come first in their own order, then override keys not already there, so a
        // put on a new key adds it at the end.
        Set<String> set = new LinkedHashSet<String>(defaultConf.getKeySet());
        set.addAll(map.keySet());
        return set;
    }

    @Override
    public String getString(String key) {
        String value = map.get(key);
        return (value != null) ? value : defaultConf.getString(key);
    }

    @Override
    public boolean getBoolean(String key) {
        String value = map.get(key);
        if (value != null) {
            // The test is case-sensitive: "TRUE" or "yes" fall through to the default.
            if (value.equals("true")) {
                return true;
            } else if (value.equals("false")) {
                return false;
            }
        }
        return defaultConf.getBoolean(key);
    }

    @Override
    public int getInteger(String key) {
        String value = map.get(key);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
            }
        }
        return defaultConf.getInteger(key);
    }

    @Override
    public int getPositiveInteger(String key) {
        String value = map.get(key);
        if (value != null) {
            try {
                int i = Integer.parseInt(value);
                // Zero is accepted here; "-3" or "abc" falls back to the default.
                if (i >= 0) {
                    return i;
                }
            } catch (NumberFormatException nfe) {
            }
        }
        return defaultConf.getPositiveInteger(key);
    }

    /**
     * Values are separated by ';'.
     */
    @Override
    public String[] getStringArray(String key) {
        String value = map.get(key);
        if (value != null) {
            // An empty string means no values rather than one empty value. "a;;b" gives three
            // values with an empty middle one, and split drops trailing empty values, so "a;b;"
            // gives two.
            return (value.length() == 0) ? new String[0] : value.split(";");
        }
        return defaultConf.getStringArray(key);
    }

    @Override
    public Lang getLang(String key) {
        String value = map.get(key);
        if (value != null) {
            try {
                return Lang.parse(value);
            } catch (ParseException pe) {
            }
        }
        return defaultConf.getLang(key);
    }

    @Override
    public Font getFont(String key) {
        String value = map.get(key);
        // Font.decode returns a font for any string, so a stored value is never refused here.
        return (value != null) ? Font.decode(value) : defaultConf.getFont(key);
    }

    @Override
    public File getFile(String key) {
        String value = map.get(key);
        // Any stored string, even an empty one, becomes a File without a check.
        return (value != null) ? new File(value) : defaultConf.getFile(key);
    }

    @Override
    public URL getURL(String key) {
        String value = map.get(key);
        if (value != null) {
            try {
                return new URL(value);
            } catch (MalformedURLException mue) {
            }
        }
        return defaultConf.getURL(key);
    }

}
