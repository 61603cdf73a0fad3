/* Stand-in for the host utility library's StringUtils. */
package net.ixsavex.util.text;

import java.util.LinkedHashSet;
import java.util.List;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The words of a list written with commas, semicolons or blanks; noDoublon drops repeats.
     */
    public static String[] getTechnicalTokens(String value, boolean noDoublon) {
        List<String> tokens = new java.util.ArrayList<String>();
        for (String token : value.trim().split("[\\s,;]+")) {
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
        if (noDoublon) {
            tokens = List.copyOf(new LinkedHashSet<String>(tokens));
        }
        return tokens.toArray(new String[0]);
    }

}
