/*
 * Stand-in for the host data model's Section: the paragraphs of a section field. Written in the
 * data file with type "section": one paragraph a line, a span written [[type|ref|text]]; a section
 * field written as plain text has its paragraphs separated by blank lines.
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

    /**
     * Host side: reads plain text, paragraphs separated by blank lines (an empty one is kept empty).
     */
    public static Section parseText(String text) {
        Section section = new Section();
        for (String paragraph : text.split("\\n\\s*\\n", -1)) {
            section.blockList.add(ParagraphBlock.parse(paragraph.trim().replaceAll("\\s+", " ")));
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
