/* Stand-in for the host utility library's StringUtils. */
package net.ixsavex.util.text;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text before the first comma, trimmed (all the text when there is none): "Corée, République
     * de" gives "Corée".
     */
    public static String getFirstPart(String text) {
        int idx = text.indexOf(',');
        return ((idx == -1) ? text : text.substring(0, idx)).trim();
    }

    /**
     * The technical names of a list written "a, b;c", trimmed; without the empty ones when
     * excludeEmpty is true.
     */
    public static String[] getTechnicalTokens(String text, boolean excludeEmpty) {
        List<String> list = new ArrayList<String>();
        for (String token : text.split("[,;]", -1)) {
            token = token.trim();
            if (!excludeEmpty || !token.isEmpty()) {
                list.add(token);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * The text cut into lines of at most lineLength characters at spaces (a longer word stands
     * alone on its line); with lineMax > 0, at most lineMax lines, the last one ending with "..."
     * when text is left out.
     */
    public static String[] wrap(String text, int lineLength, int lineMax) {
        List<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if ((line.length() > 0) && (line.length() + 1 + word.length() > lineLength)) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        lines.add(line.toString());
        if ((lineMax > 0) && (lines.size() > lineMax)) {
            lines = new ArrayList<String>(lines.subList(0, lineMax));
            lines.set(lineMax - 1, lines.get(lineMax - 1) + "...");
        }
        return lines.toArray(new String[0]);
    }

    /**
     * The lines of a text, trimmed; mode 2 leaves out the empty ones. A null text gives none.
     */
    public static String[] getLineTokens(String text, short mode) {
        List<String> list = new ArrayList<String>();
        if (text != null) {
            for (String line : text.split("\\R")) {
                line = line.trim();
                if ((mode != 2) || !line.isEmpty()) {
                    list.add(line);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * An unmodifiable list over the array.
     */
    public static List<Object> wrap(Object[] array) {
        return java.util.Collections.unmodifiableList(java.util.Arrays.asList(array));
    }


    /**
     * The tokens of a text separated by the character, trimmed; mode 2 leaves out the empty ones.
     */
    public static String[] getTokens(String text, char separator, short mode) {
        List<String> list = new ArrayList<String>();
        for (String token : text.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)) {
            token = token.trim();
            if ((mode != 2) || !token.isEmpty()) {
                list.add(token);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * A technical name: a letter, then letters, digits or "_" (with "-" too when withHyphen).
     */
    public static boolean isTechnicalName(String text, boolean withHyphen) {
        return text.matches(withHyphen ? "[a-zA-Z][a-zA-Z0-9_\\-]*" : "[a-zA-Z][a-zA-Z0-9_]*");
    }

    /**
     * The text with its runs of white space made one space, trimmed.
     */
    public static String cleanString(String text) {
        return text.trim().replaceAll("\\s+", " ");
    }

}
