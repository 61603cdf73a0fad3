/* Stand-in for the host data model's Section: the text of a section field, as paragraphs. */
package net.fichotheque.corpus.fiche;

import java.util.ArrayList;
import java.util.List;

public final class Section {

    private final List<String> paragraphList;

    private Section(List<String> paragraphList) {
        this.paragraphList = List.copyOf(paragraphList);
    }

    /**
     * Host side: paragraphs are separated by blank lines; an empty one is kept empty.
     */
    public static Section parse(String text) {
        List<String> list = new ArrayList<String>();
        for (String paragraph : text.split("\\n\\s*\\n", -1)) {
            list.add(paragraph.trim().replaceAll("\\s+", " "));
        }
        return new Section(list);
    }

    /**
     * Host side.
     */
    public List<String> getParagraphList() {
        return paragraphList;
    }

}
