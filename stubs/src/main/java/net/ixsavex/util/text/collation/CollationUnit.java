/* Stand-in for the host utility library's CollationUnit: a string with its collation key as a string, so that keys compare with String.compareTo in the collator's order. */
package net.ixsavex.util.text.collation;

import java.text.Collator;

public class CollationUnit {

    private final String sourceString;
    private final String collatedString;

    public CollationUnit(String sourceString, Collator collator) {
        this.sourceString = sourceString;
        byte[] bytes = collator.getCollationKey(sourceString).toByteArray();
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        this.collatedString = new String(chars);
    }

    public String getSourceString() {
        return sourceString;
    }

    public String getCollatedString() {
        return collatedString;
    }

}
