package fr.belradex.bdfserver.runner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reading the pages the runner prints, for the tests.
 */
public final class RunnerPages {

    private RunnerPages() {
    }

    /**
     * The texts of the page's list items, each followed by ';' (on main/fiches: "corpus/id title;").
     */
    public static String items(String html) {
        StringBuilder buf = new StringBuilder();
        // Matches only items holding no tag. The text is kept raw, so entities such as &amp; are
        // not decoded.
        Matcher matcher = Pattern.compile("<li>([^<]*)</li>").matcher(html);
        while (matcher.find()) {
            buf.append(matcher.group(1)).append(';');
        }
        return buf.toString();
    }

}
