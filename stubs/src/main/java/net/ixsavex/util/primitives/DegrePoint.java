/* Stand-in for the host utility library's DegrePoint: a point on Earth, in decimal degrees. */
package net.ixsavex.util.primitives;

import java.math.BigDecimal;

public final class DegrePoint {

    private final BigDecimal latitude;
    private final BigDecimal longitude;

    public DegrePoint(BigDecimal latitude, BigDecimal longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

}
