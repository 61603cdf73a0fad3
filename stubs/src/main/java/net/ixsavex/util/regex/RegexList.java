/*
 * Stand-in for the host utility library's RegexList: maps a path to named values. Each line of
 * the text is a regular expression matched against the whole path, then space-separated
 * "name=value" pairs where $1, $2... stand for its groups; blank lines and lines starting with #
 * are skipped. The first matching line wins. A path is matched less its leading "/" (extension
 * paths come as "/PATH"), so the expressions are written without it.
 */
package net.ixsavex.util.regex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexList {

    private final List<Pattern> patternList = new ArrayList<Pattern>();
    private final List<String[]> valuesList = new ArrayList<String[]>();

    private RegexList() {
    }

    public static RegexList parse(String text) {
        RegexList regexList = new RegexList();
        for (String line : text.split("\\R")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] tokens = line.split("\\s+");
            regexList.patternList.add(Pattern.compile(tokens[0]));
            String[] values = new String[tokens.length - 1];
            System.arraycopy(tokens, 1, values, 0, values.length);
            regexList.valuesList.add(values);
        }
        return regexList;
    }

    /**
     * The values of the first line whose expression matches, or null.
     */
    public Map<String, String> getMap(String path) {
        for (int i = 0; i < patternList.size(); i++) {
            Matcher matcher = patternList.get(i).matcher(path.startsWith("/") ? path.substring(1) : path);
            if (matcher.matches()) {
                Map<String, String> map = new LinkedHashMap<String, String>();
                for (String pair : valuesList.get(i)) {
                    int idx = pair.indexOf('=');
                    String value = pair.substring(idx + 1);
                    for (int g = matcher.groupCount(); g >= 1; g--) {
                        String group = matcher.group(g);
                        value = value.replace("$" + g, (group == null) ? "" : group);
                    }
                    map.put(pair.substring(0, idx), value);
                }
                return map;
            }
        }
        return null;
    }

}
