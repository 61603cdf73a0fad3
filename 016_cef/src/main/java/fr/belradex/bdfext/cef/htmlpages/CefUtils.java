/*
 * Maps a weight to a one-letter code.
 */
package fr.belradex.bdfext.cef.htmlpages;

public class CefUtils {

    private CefUtils() {
    }

    /**
     * Only weights 3, 5 and 8 have a code: 5 gives "C", while 4 or 0 give "?".
     */
    public static String getStatut(int weight) {
        switch (weight) {
            case 3:
                return "E";
            case 5:
                return "C";
            case 8:
                return "R";
            default:
                return "?";
        }
    }
}
