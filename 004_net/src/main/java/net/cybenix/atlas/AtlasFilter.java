/*
 * Describes what to read from an atlas: whether to read only the structure, which languages to
 * keep, and which descripteurs to accept.
 */
package net.cybenix.atlas;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.ixsavex.util.text.LangFilter;

/**
 * Filtre pour la lecture d'un Atlas. 
 * 
 */
public interface AtlasFilter {

	public boolean onlyStructure();
	
	public LangFilter getLangFilter();

	public boolean acceptDescripteur(Descripteur descripteur) ;

}
