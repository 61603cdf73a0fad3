/* Stand-in for the host utility library's AbstractConf: parameters declared with a type and a default by putXxx, changed by setXxx or set (string form); each change is told to the ConfListeners, at once or, between queueEvents and flushEvents, in one event. */
package net.ixsavex.util.conf;

import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixsavex.util.localisation.Lang;

/**
 * Keeps declared parameters in two insertion-ordered maps, typeMap for the type name and valueMap
 * for the value, both filled by the putXxx methods. set parses a string by the declared type
 * through fromString, while setBoolean, setString and setFile store a value without checking that
 * the name was declared. Each change goes through changed, which either fires one ConfEvent naming
 * that key to a copy of the listener list or, after queueEvents, records the name once until
 * flushEvents fires all recorded names together. getString renders the value back to text, with
 * null as an empty string and string arrays joined by semicolons; the other getters cast the
 * stored value.
 */
public abstract class AbstractConf implements Conf {

    private final Map<String, String> typeMap = new LinkedHashMap<String, String>();
    private final Map<String, Object> valueMap = new LinkedHashMap<String, Object>();
    private final List<ConfListener> listenerList = new ArrayList<ConfListener>();
    private List<String> queuedNames;

    protected AbstractConf() {
    }

    @Override
    public Set<String> getKeySet() {
        return Collections.unmodifiableSet(typeMap.keySet());
    }

    /**
     * Names starting with "trans." (by default none) are not saved.
     */
    public boolean isTransient(String key) {
        return false;
    }

    /**
     * The current name of an old one, or null.
     */
    public String getAlias(String key) {
        return null;
    }

    public boolean isObsolete(String key) {
        return false;
    }

    public void addConfListener(ConfListener confListener) {
        listenerList.add(confListener);
    }

    /**
     * Changes are held until flushEvents, which tells them in one event.
     */
    public void queueEvents() {
        if (queuedNames == null) {
            queuedNames = new ArrayList<String>();
        }
    }

    public void flushEvents() {
        List<String> names = queuedNames;
        queuedNames = null;
        if ((names != null) && (!names.isEmpty())) {
            fire(names);
        }
    }

    private void changed(String key) {
        if (queuedNames != null) {
            if (!queuedNames.contains(key)) {
                queuedNames.add(key);
            }
        } else {
            fire(List.of(key));
        }
    }

    private void fire(List<String> names) {
        ConfEvent confEvent = new ConfEvent(names);
        for (ConfListener confListener : new ArrayList<ConfListener>(listenerList)) {
            confListener.confChanged(confEvent);
        }
    }

    public boolean containsKey(String key) {
        return typeMap.containsKey(key);
    }

    /**
     * Copies the declarations and values of another conf of the same kind.
     */
    public void addAll(AbstractConf conf) {
        typeMap.putAll(conf.typeMap);
        valueMap.putAll(conf.valueMap);
    }

    /**
     * Sets a declared parameter from its string form; false for an unknown name or a bad value.
     */
    public boolean set(String key, String value) {
        String type = typeMap.get(key);
        if (type == null) {
            return false;
        }
        try {
            valueMap.put(key, fromString(type, value));
            changed(key);
            return true;
        } catch (IllegalArgumentException | ParseException | MalformedURLException e) {
            return false;
        }
    }

    private static Object fromString(String type, String value) throws ParseException, MalformedURLException {
        switch (type) {
            case "boolean":
                if (value.equals("true") || value.equals("false")) {
                    return Boolean.valueOf(value);
                }
                throw new IllegalArgumentException(value);
            case "integer":
                return Integer.valueOf(value);
            case "positiveinteger": {
                int i = Integer.parseInt(value);
                if (i < 0) {
                    throw new IllegalArgumentException(value);
                }
                return i;
            }
            case "lang":
                return Lang.parse(value);
            case "font":
                return Font.decode(value);
            case "file":
                return (value.length() == 0) ? null : new File(value);
            case "url":
                return (value.length() == 0) ? null : new URL(value);
            case "stringarray":
                return (value.length() == 0) ? new String[0] : value.split(";");
            default:
                return value;
        }
    }

    private static String toString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String[]) {
            return String.join(";", (String[]) value);
        }
        if (value instanceof Font) {
            Font font = (Font) value;
            String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
            return font.getName() + "-" + style + "-" + font.getSize();
        }
        return value.toString();
    }

    private void put(String type, String key, Object value) {
        typeMap.put(key, type);
        valueMap.put(key, value);
    }

    protected void putBoolean(String key, boolean value) {
        put("boolean", key, value);
    }

    protected void putString(String key, String value) {
        put("string", key, value);
    }

    protected void putLang(String key, Lang value) {
        put("lang", key, value);
    }

    protected void putInteger(String key, int value) {
        put("integer", key, value);
    }

    protected void putPositiveInteger(String key, int value) {
        put("positiveinteger", key, value);
    }

    protected void putFont(String key, Font value) {
        put("font", key, value);
    }

    protected void putFile(String key, File value) {
        put("file", key, value);
    }

    protected void putURL(String key, URL value) {
        put("url", key, value);
    }

    protected void putStringArray(String key, String[] value) {
        put("stringarray", key, value);
    }

    public void setBoolean(String key, boolean value) {
        valueMap.put(key, value);
        changed(key);
    }

    public void setString(String key, String value) {
        valueMap.put(key, value);
        changed(key);
    }

    public void setFile(String key, File value) {
        valueMap.put(key, value);
        changed(key);
    }

    @Override
    public String getString(String key) {
        if (!typeMap.containsKey(key)) {
            return null;
        }
        return toString(valueMap.get(key));
    }

    @Override
    public boolean getBoolean(String key) {
        Object value = valueMap.get(key);
        return (value instanceof Boolean) && ((Boolean) value);
    }

    @Override
    public int getInteger(String key) {
        return (Integer) valueMap.get(key);
    }

    @Override
    public int getPositiveInteger(String key) {
        return (Integer) valueMap.get(key);
    }

    @Override
    public String[] getStringArray(String key) {
        return (String[]) valueMap.get(key);
    }

    @Override
    public Lang getLang(String key) {
        return (Lang) valueMap.get(key);
    }

    @Override
    public Font getFont(String key) {
        return (Font) valueMap.get(key);
    }

    @Override
    public File getFile(String key) {
        return (File) valueMap.get(key);
    }

    @Override
    public URL getURL(String key) {
        return (URL) valueMap.get(key);
    }

}
