/* Stand-in for the host data model's ParagraphBlock: a paragraph of text (String) and spans (S). */
package net.fichotheque.corpus.fiche;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParagraphBlock implements FicheBlock {

    private final static Pattern SPAN = Pattern.compile("\\[\\[([0-9]+)\\|([^|\\]]*)\\|([^\\]]*)\\]\\]");
    private final List<Object> contentList = new ArrayList<Object>();

    /**
     * Host side: a line of the data file, spans written [[type|ref|text]].
     */
    static ParagraphBlock parse(String line) {
        ParagraphBlock paragraphBlock = new ParagraphBlock();
        Matcher matcher = SPAN.matcher(line);
        int start = 0;
        while (matcher.find()) {
            if (matcher.start() > start) {
                paragraphBlock.contentList.add(line.substring(start, matcher.start()));
            }
            paragraphBlock.contentList.add(new S(Short.parseShort(matcher.group(1)), matcher.group(2), matcher.group(3)));
            start = matcher.end();
        }
        if (start < line.length()) {
            paragraphBlock.contentList.add(line.substring(start));
        }
        return paragraphBlock;
    }

    public int size() {
        return contentList.size();
    }

    /**
     * A String or an S.
     */
    public Object get(int index) {
        return contentList.get(index);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        for (Object content : contentList) {
            buf.append(content);
        }
        return buf.toString();
    }

}
