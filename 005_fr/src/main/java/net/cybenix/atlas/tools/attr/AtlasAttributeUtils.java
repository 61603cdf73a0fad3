/*
 * Checks and converts attribute string values against a named format type. formatValue turns one
 * string into a Color, URL, Integer or FuzzyDate, and signals rejection by returning null.
 * testAttribute applies it to every value of an Attribute. Format types it does not know pass the
 * string through unchanged and are always accepted.
 */
package net.cybenix.atlas.tools.attr;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.date.FuzzyDate;

public final class AtlasAttributeUtils {

    private AtlasAttributeUtils() {
    }

    /**
     * Stops at the first value that fails to convert, so an attribute with no values passes.
     */
    public static boolean testAttribute(Attribute valeurs, String formatType) {
        int length = valeurs.size();
        for (int i = 0; i < length; i++) {
            Object obj = formatValue(valeurs.get(i), formatType);
            if (obj == null) {
                return false;
            }
        }
        return true;
    }

    public static Object formatValue(String value, String formatType) {
        if (formatType.equals("color")) {
            try {
                return Color.decode(value);
            } catch (NumberFormatException nfe) {
                return null;
            }
        }
        if (formatType.equals("url")) {
            try {
                return new URL(value);
            } catch (MalformedURLException mue) {
                return null;
            }
        }
        // Any type starting with "integer" parses as int. "integer_positive" admits zero,
        // "integer_strictpositive" rejects it ("0" gives null), and other suffixes admit any int.
        if (formatType.startsWith("integer")) {
            try {
                Integer itg = Integer.parseInt(value);
                if (formatType.equals("integer_positive")) {
                    if (itg  < 0) {
                        return null;
                    }
                    return itg;
                } else if (formatType.equals("integer_strictpositive")) {
                    if (itg  > 0) {
                        return itg;
                    }
                    return null;
                } else {
                    return itg;
                }
            } catch (NumberFormatException nfe) {
                return null;
            }
        }
        // Parse errors from FuzzyDate become null, like the other conversions.
        if (formatType.equals("datation")) {
           try {
               return FuzzyDate.parse(value);
           } catch (ParseException pe) {
               return null;
           }
        }
        // No conversion applies, so the raw string is returned and never counts as failure.
        return value;
    }


}
