/*
 * Shared string values: the scope names that AtlasAttributes stores under its scope key, the
 * format types of the two ventilation attributes, and the special values behind its none and all
 * ventilations attributes.
 */
package net.cybenix.atlas;

public interface AtlasConstants {

    public final static String TITRE_SCOPE = "titre";
    public final static String DESCRIPTEUR_SCOPE = "descripteur";
    public final static String METADATA_SCOPE = "metadata";
    public final static String GRILLE_SCOPE = "grille";
    public final static String CONTEXTE_SCOPE = "contexte";
    public final static String FAMILLE_SCOPE = "famille";
    public final static String VENTILATION_FORMAT = "atlas:ventilation";
    public final static String VENTILATIONS_FORMAT = "atlas:ventilations";
    public final static String NONE_VALUE = "_none";
    public final static String ALL_VALUE = "_all";
    

}
