/*
 * Stand-in for the host data model's Section: the paragraphs of a section field. Written in the
 * data file with type "section": one paragraph a line, a span written [[type|ref|text]].
 */
package net.fichotheque.corpus.fiche;

import java.util.ArrayList;
import java.util.List;

public class Section implements FicheItem {

    private final List<FicheBlock> blockList = new ArrayList<FicheBlock>();

    /**
     * Host side: reads the text of the data file.
     */
    public static Section parse(String text) {
        Section section = new Section();
        for (String line : text.split("\\R")) {
            section.blockList.add(ParagraphBlock.parse(line.trim()));
        }
        return section;
    }

    public int size() {
        return blockList.size();
    }

    public FicheBlock get(int index) {
        return blockList.get(index);
    }

    /**
     * The text as the data file writes it.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        for (FicheBlock block : blockList) {
            if (buf.length() > 0) {
                buf.append('\n');
            }
            buf.append(block);
        }
        return buf.toString();
    }

}
