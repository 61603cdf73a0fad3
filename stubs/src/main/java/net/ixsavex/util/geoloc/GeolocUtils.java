/*
 * Stand-in for the host utility library's GeolocUtils. The country positions come from the table
 * countries.txt beside this class (code, latitude, longitude of a central point); it holds every
 * ISO 3166-1 alpha-2 country code (the 249 officially assigned ones), each with an approximate
 * geographic centre.
 */
package net.ixsavex.util.geoloc;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.primitives.DegrePoint;

public final class GeolocUtils {

    private final static Map<String, DegrePoint> COUNTRY_MAP = new HashMap<String, DegrePoint>();

    static {
        try {
            String text = IOUtils.toString(GeolocUtils.class.getResourceAsStream("countries.txt"), "UTF-8");
            for (String line : text.split("\\R")) {
                String[] tokens = line.trim().split("\\s+");
                if (tokens.length == 3) {
                    COUNTRY_MAP.put(tokens[0], new DegrePoint(new BigDecimal(tokens[1]), new BigDecimal(tokens[2])));
                }
            }
        } catch (IOException ioe) {
            throw new InternalResourceException(ioe);
        }
    }

    private GeolocUtils() {
    }

    /**
     * The position of a country by its code, null when unknown.
     */
    public static DegrePoint getCountryGeoloc(String countryCode) {
        return COUNTRY_MAP.get(countryCode);
    }

}
