/* Stand-in for the host utility library's CleanedString: a text trimmed, its runs of white space made one space. */
package net.ixsavex.util.text;

public final class CleanedString {

    private final String value;

    private CleanedString(String value) {
        this.value = value;
    }

    /**
     * Null when the text is null or blank.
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
