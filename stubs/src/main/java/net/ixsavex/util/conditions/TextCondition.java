/* Stand-in for the host utility library's TextCondition: words that a text must hold. */
package net.ixsavex.util.conditions;

import java.text.Normalizer;
import java.util.List;

public class TextCondition implements Condition {

    private final List<String> wordList;

    TextCondition(List<String> wordList) {
        this.wordList = List.copyOf(wordList);
    }

    /**
     * Host side: true when the text holds every word, in any case, with or without accents.
     */
    public boolean accept(String text) {
        if (text == null) {
            return false;
        }
        String normalized = normalize(text);
        for (String word : wordList) {
            if (!normalized.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

}
