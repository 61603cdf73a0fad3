/* Stand-in for the host utility library's ConditionsUtils. */
package net.ixsavex.util.conditions;

import java.util.ArrayList;
import java.util.List;

public final class ConditionsUtils {

    private ConditionsUtils() {
    }

    /**
     * A condition that a text meets when it holds each word of the value (words are separated by
     * spaces); null when the value is null or blank.
     */
    public static TextCondition parseSimpleCondition(String value) {
        if (value == null) {
            return null;
        }
        List<String> wordList = new ArrayList<String>();
        for (String word : value.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                wordList.add(TextCondition.normalize(word));
            }
        }
        return wordList.isEmpty() ? null : new TextCondition(wordList);
    }

}
