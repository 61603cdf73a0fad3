package net.cybenix.atlas.descripteurs;

import java.io.Serializable;

/**
 * L'iddesc est le code permettant d'identifier un descripteur durant 
 * l'ensemble du cycle de vie. Une fois qu'un descripteur a reçu un iddesc,
 * ce dernier ne peut plus être modifié, même si le descripteur est supprimé.
 * <p/>L'iddesc comporte une partie chaine et une partie entière. Les deux
 * parties sont séparés par un underscore '_'. Les deux sont optionnelles : 
 * on peut donc avoir seulement l'une ou l'autre.
 * On ne peut pas avoir de parties chaîne vide : "" est égal à null
 */
public final class Iddesc implements Serializable {

    /**
     * Marks an iddesc with no integer part. The public constructors reject negative values, so
     * only parse can produce this.
     */
    public final static int NO_INTPART = -1;
    public final static int INPART_ASKED = -2;

    private String stringPart;
    private int intPart;

    /**
     * A null string part is stored as the empty string, which hasStringPart treats as absent, so
     * equals never sees null.
     */
    public Iddesc(String stringPart, int intPart) {
        if (intPart < 0)
            throw new IllegalArgumentException("intPart < 0");
        if (stringPart == null) {
            this.stringPart = "";
        } else {
            this.stringPart = stringPart;
        }
        this.intPart = intPart;
    }

    /**
     * Used by parse when the input has no separable integer part. The whole string is kept.
     */
    private Iddesc(String stringPart) {
        this.stringPart = stringPart;
        intPart = -1;
    }

    public Iddesc(int intPart) {
        if (intPart < 0)
            throw new IllegalArgumentException("intPart < 0");
        this.stringPart = "";
        this.intPart = intPart;
    }

    public String getStringPart() {
        return stringPart;
    }

    public boolean hasStringPart() {
        return (stringPart.length() != 0);
    }

    public int getIntPart() {
        return intPart;
    }

    public boolean hasIntPart() {
        return (intPart != -1);
    }

    
    @Override
    public int hashCode() {
        if (!hasStringPart())
            return intPart;
        return stringPart.hashCode() + intPart;
    }

    /**
     * Example: string part "abc" with int part 12 gives "abc_12"; int part 12 alone gives "12".
     */
    public String toString() {
        if (!hasIntPart())
            return stringPart;
        if (!hasStringPart())
            return String.valueOf(intPart);
        return stringPart + "_" + String.valueOf(intPart);
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Iddesc))
            return false;
        Iddesc other = (Iddesc) obj;
        return (intPart == other.intPart) && (stringPart.equals(other.stringPart));
    }

    /**
     * Reads digits from the right and stops at the first non-digit or '_'. Examples: "abc_42"
     * gives "abc" and 42, "42" gives 42 alone. "abc", "_42", "abc_" and "a_b" stay whole strings.
     * Leading zeros are lost, so "x_007" prints back as "x_7". Very long digit runs overflow int.
     */
    public static Iddesc parse(String s) {
        if (s == null)
            throw new IllegalArgumentException("s is null");
        if (s.length() == 0)
            throw new IllegalArgumentException("s is empty");
        int length = s.length();
        char carac;
        int intPart = 0;
        int puissanceDix = 1;
        for (int i = length - 1; i >= 0; i--) {
            carac = s.charAt(i);
            if (carac == '_') {
                // A '_' at either end cannot separate two parts, so the whole input becomes the
                // string part.
                if ((i != length - 1) && (i != 0)) {
                    return new Iddesc(s.substring(0, i), intPart);
                } else {
                    return new Iddesc(s);
                }
            } else if ((carac < '0') || (carac > '9')) {
                return new Iddesc(s);
            }
            intPart += ((int) (carac - '0')) * puissanceDix;
            puissanceDix *= 10;
        }
        return new Iddesc(intPart);
    }

}
