package net.cybenix.atlas.ventilation.builders;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.tools.ventilation.VentilationBuilderUtils;
import net.cybenix.atlas.ventilation.UnsupportedVentilationRootException;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationParameters;

/**
 * Cette classe génère une représentation d'une Ventilation du type ventilation:complete.
 */
public class CompleteVentilationBuilder {

	private CompleteVentilationBuilder() {
	}

	/**
	 * Construit une représentation de la ventilation complète 
	 * d'un contexte ou d'un descripteur racine de ventilation 
	 * (dans les ventilation paramètres).
	 * 
	 * @param ventilationParameters contient la racine de ventilation
	 * @return la ventilation construite
	 * @throws UnsupportedVentilationRootException si la racine n'est ni un Contexte ni un Descripteur
	 */

	public static Ventilation toVentilation(VentilationParameters ventilationParameters) throws UnsupportedVentilationRootException {

		// The flag is fixed at creation time; the factory uses it to decide whether off-grid
		// contexts are kept.
		boolean ignoreHorsgrille = ventilationParameters.getSessionConf().getBoolean("ignore.contexte.horsgrille");

		DefaultVentilation ventilation = DefaultVentilation.createVentilationComplete(ventilationParameters, ignoreHorsgrille);

		Term ventilationRoot = ventilationParameters.getVentilationRoot();
		// With a null root no liaisons are added, yet endInit still runs and an empty ventilation
		// is returned.
		if (ventilationRoot != null) {

			if (ventilationRoot instanceof Descripteur) {
				// cas d'une ventilation pour un descripteur
				Descripteur descripteur = (Descripteur) ventilationRoot;
				VentilationBuilderUtils.addLiaisonsNaturelles(descripteur, ventilation);
			} else if (ventilationRoot instanceof Contexte) {
				Contexte contexte = (Contexte) ventilationRoot;
				VentilationBuilderUtils.addLiaisonsNaturelles(contexte, ventilation);
			} else {
				// Only Descripteur and Contexte roots are supported; other Term types fail instead
				// of giving an empty result.
				throw new
				UnsupportedVentilationRootException("ventilation:complete supports only Contexte or Descripteur as VentilationRoot", 
						CompleteVentilationBuilder.class.getName());
			}
		}
		// Called once, after all liaisons are added, on every path that returns.
		ventilation.endInit();
		return ventilation;
	}


	
	
}
