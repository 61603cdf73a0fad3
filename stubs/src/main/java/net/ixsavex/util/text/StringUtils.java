/* Stand-in for the host utility library's StringUtils. */
package net.ixsavex.util.text;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

    private StringUtils() {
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

}
