package net.cybenix.atlas.ventilation;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.conf.Conf;

/**
 * Regroupe les paramètres nécessaires à la génération d'une ventilation.
 */
public interface VentilationParameters {

    public Atlas getAtlas();

    /**
     * The root term and the name together select what a factory builds; either one can be rejected
     * with an exception.
     */
    public Term getVentilationRoot();
    public VentilationName getVentilationName();

    public Conf getSessionConf();

    public LiaisonFilter getLiaisonFilter();

}
