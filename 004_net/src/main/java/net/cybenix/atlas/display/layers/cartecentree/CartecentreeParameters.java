/*
 * Mutable option holder for the SXD export of CartecentreeLayerDisplay; the three flags start
 * false and the connector type starts as "default".
 */
package net.cybenix.atlas.display.layers.cartecentree;

public class CartecentreeParameters {
    /**
     * When true, the SXD export wraps the page, and separately the background, in groups.
     */
    private boolean withGroup;
    private boolean withFond;
    private boolean withRayon;
    /**
     * Passed unchanged for every transversal line and ray in the SXD export.
     */
    private String connectorType = "default";

    public CartecentreeParameters() {
    }

    public boolean isWithGroup() {
        return withGroup;
    }

    public void setWithGroup(boolean withGroup) {
        this.withGroup = withGroup;
    }

    public boolean isWithFond() {
        return withFond;
    }

    public void setWithFond(boolean withFond) {
        this.withFond = withFond;
    }

    public boolean isWithRayon() {
        return withRayon;
    }

    public void setWithRayon(boolean withRayon) {
        this.withRayon = withRayon;
    }

    public String getConnectorType() {
        return connectorType;
    }

    public void setConnectorType(String connectorType) {
        this.connectorType = connectorType;
    }

}
