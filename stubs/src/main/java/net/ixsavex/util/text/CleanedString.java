/* Stand-in for the host utility library's CleanedString: a text trimmed, with runs of white space made one space, never empty. */
package net.ixsavex.util.text;

public final class CleanedString {

    private final String value;

    private CleanedString(String value) {
        this.value = value;
    }

    /**
     * Null when nothing is left after cleaning.
     */
    public static CleanedString newInstance(String s) {
        if (s == null) {
            return null;
        }
        String cleaned = s.trim().replaceAll("\\s+", " ");
        if (cleaned.isEmpty()) {
            return null;
        }
        return new CleanedString(cleaned);
    }

    @Override
    public String toString() {
        return value;
    }

}
