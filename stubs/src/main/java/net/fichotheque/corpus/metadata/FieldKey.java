/* Stand-in for the host data model's FieldKey: "titre", "soustitre", "lang", "redacteurs", or "propriete_x" (short form "prop_x"), "information_x", "section_x". */
package net.fichotheque.corpus.metadata;

import java.text.ParseException;

public final class FieldKey {

    private final static String[] CATEGORY_PREFIXES = {"", "propriete_", "information_", "section_"};
    private final String keyString;

    private FieldKey(String keyString) {
        this.keyString = keyString;
    }

    public static FieldKey parse(String keyString) throws ParseException {
        switch (keyString) {
            case "titre", "soustitre", "lang", "redacteurs":
                return new FieldKey(keyString);
        }
        if (keyString.startsWith("prop_")) {
            keyString = "propriete_" + keyString.substring(5);
        }
        if (!keyString.matches("(propriete|information|section)_[a-zA-Z0-9][a-zA-Z0-9_]*")) {
            throw new ParseException("Wrong field key: " + keyString, 0);
        }
        return new FieldKey(keyString);
    }

    public static FieldKey build(String keyString) {
        try {
            return parse(keyString);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }
    }

    /**
     * A field of a category (1: propriete, 2: information, 3: section) and name: (1, "nom") gives
     * "propriete_nom".
     */
    public static FieldKey build(short category, String fieldName) {
        if ((category < 1) || (category >= CATEGORY_PREFIXES.length)) {
            throw new IllegalArgumentException("Wrong field category: " + category);
        }
        return build(CATEGORY_PREFIXES[category] + fieldName);
    }

    public boolean isProp() {
        return getKeyString().startsWith("propriete_");
    }

    public String getKeyString() {
        return keyString;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof FieldKey) && ((FieldKey) other).keyString.equals(keyString);
    }

    @Override
    public int hashCode() {
        return keyString.hashCode();
    }

    @Override
    public String toString() {
        return keyString;
    }

}
