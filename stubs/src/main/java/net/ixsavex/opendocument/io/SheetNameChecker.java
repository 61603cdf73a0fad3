/* Stand-in for the host utility library's SheetNameChecker: sheet names a spreadsheet accepts, each once. */
package net.ixsavex.opendocument.io;

import java.util.HashSet;
import java.util.Set;

public class SheetNameChecker {

    private final Set<String> nameSet = new HashSet<String>();

    /**
     * The name without the characters a sheet name refuses ([]*?:/\ become spaces), at most 31
     * characters, " (2)", " (3)"... added when it is taken; "Sheet" for an empty name.
     */
    public String checkName(String name) {
        String base = name.replaceAll("[\\[\\]*?:/\\\\]", " ").trim();
        if (base.isEmpty()) {
            base = "Sheet";
        }
        if (base.length() > 31) {
            base = base.substring(0, 31).trim();
        }
        String result = base;
        int count = 2;
        while (nameSet.contains(result)) {
            String suffix = " (" + count + ")";
            result = base.substring(0, Math.min(base.length(), 31 - suffix.length())) + suffix;
            count++;
        }
        nameSet.add(result);
        return result;
    }

}
