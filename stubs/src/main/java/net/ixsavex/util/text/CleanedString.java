/* Stand-in for the host utility library's CleanedString: a text trimmed, its white space runs made one space, never empty. */
package net.ixsavex.util.text;

public final class CleanedString {

    private final String value;

    private CleanedString(String value) {
        this.value = value;
    }

    /**
     * Null for a null or blank text.
     */
    public static CleanedString newInstance(String text) {
        if (text == null) {
            return null;
        }
        String cleaned = text.trim().replaceAll("\\s+", " ");
        return cleaned.isEmpty() ? null : new CleanedString(cleaned);
    }

    @Override
    public String toString() {
        return value;
    }

}
