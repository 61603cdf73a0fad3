package net.cybenix.atlas.liens;

/**
 * Which kinds of links to follow: symétriques, hiérarchiques towards children (aval) or towards
 * fathers (amont), structurels.
 */
public interface LiensFilter {

    /**
     * The four switches are independent, so any mix of link kinds can be accepted.
     */
    public boolean acceptLienSymetrique();

    public boolean acceptLienHierarchiqueAval();

    public boolean acceptLienHierarchiqueAmont();

    public boolean acceptLienStructurel();

}
