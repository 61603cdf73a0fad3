/*
 * Declares a LienDeduit that also exposes a Term and its central and border Descripteur.
 */
package net.cybenix.atlas.lienscroises;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.liens.LienDeduit;

public interface LienCroise extends LienDeduit {
	
	//--- Général ---//
	
	Term getTerm();

	Descripteur getDescripteurCentral();

	Descripteur getDescripteurBordure();
	
}
