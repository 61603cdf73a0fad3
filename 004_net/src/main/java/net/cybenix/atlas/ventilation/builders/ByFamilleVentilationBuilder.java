/*
 * Builds a ventilation guided by descriptor families from the given parameters. The session flag
 * on contexts without a family is passed to the DefaultVentilation factory. Liaisons are then
 * added according to the type of the root, and endInit is called at the end. For a Contexte root,
 * the liaisons come from its structural links; for a Descripteur root, they come from its
 * hierarchical, symmetric and grouped hierarchical links. Each liaison carries the family of its
 * target descriptor.
 */
package net.cybenix.atlas.ventilation.builders;

import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.liens.LienHierarchiqueGroupList;
import net.cybenix.atlas.liens.LienHierarchiqueList;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.liens.LienStructurelList;
import net.cybenix.atlas.liens.LienSymetrique;
import net.cybenix.atlas.liens.LienSymetriqueList;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.liens.LiensUtils;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.ventilation.UnsupportedVentilationRootException;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationParameters;

/**
 * Cette classe génère une représentation d'une DefaultVentilation du type ventilation:famille.
 */
public class ByFamilleVentilationBuilder {

	/**
	 * A private constructor blocks instantiation, so the class is used only through its static
	 * toVentilation.
	 */
	private ByFamilleVentilationBuilder() {
	}

	
	/**
	 * Création de la ventilation guidée par les familles.
	 * 
	 * @param ventilationParameters
	 * @return la ventilation construite
	 * @throws UnsupportedVentilationRootException si la racine n'est ni un Contexte ni un Descripteur
	 */
	
	public static Ventilation toVentilation(VentilationParameters ventilationParameters) throws UnsupportedVentilationRootException {


		// This flag is read once and handed to createVentilationByFamille, which decides how
		// contexts without a family are treated.
		boolean ignoreSansFamille = ventilationParameters.getSessionConf().getBoolean("ignore.contexte.sansfamille");

		
		Term ventilationRoot = ventilationParameters.getVentilationRoot();
		DefaultVentilation defVentilation = DefaultVentilation.createVentilationByFamille(ventilationParameters, ignoreSansFamille);

		
		// A null root is not an error: the ventilation is still finalized by endInit and returned
		// with no liaisons.
		if (ventilationRoot != null) {
			if (ventilationRoot instanceof Descripteur) {
				// cas d'une ventilation pour un descripteur
				addLiaisons(defVentilation, (Descripteur) ventilationRoot);
			} else if (ventilationRoot instanceof Contexte) {
				addLiaisons(defVentilation, (Contexte) ventilationRoot);
			} else {
				// Any other Term type stops the build here, before endInit, so no partially built
				// ventilation is returned.
				throw new UnsupportedVentilationRootException("ventilation:famille:* supports only Contexte or Descripteur as VentilationRoot", 
						ByFamilleVentilationBuilder.class.getName());
			}
		}
		// endInit runs only after both addLiaisons variants have added all of their liaisons.
		defVentilation.endInit();
		return defVentilation;
	}

	
	
	/**
	 * Ajoute une liaison pour chaque descripteur des liens structurels du contexte.
	 */
	private static void addLiaisons(DefaultVentilation defVentilation, Contexte contexte) {
		Liens liens = defVentilation.getSource().getLiens();
		LienStructurelList lstList = liens.getLienStructurelList(contexte); 
		int lienCount = lstList.getLienStructurelCount(); 
		if (lienCount > 0) {
			for (int i=0; i<lienCount; i++) {
				LienStructurel lienStructurel = lstList.getLienStructurel(i);
				DescripteurList list = lienStructurel.getDescripteurList(); 
				int descripteurCount = list.getDescripteurCount(); 
				for (int j=0; j<descripteurCount; j++) {
					Descripteur desc = list.getDescripteur(j);
					// The outer index i is passed as the structural link position, so all
					// descriptors of the same link share it; the descriptors of the second link
					// all get 1.
					defVentilation.createLiaison(lienStructurel, desc, desc.getFamille(), i);					
				}
			}
		}
	}


	/**
	 * Ajoute les liens naturels partant d'un descripteur.
	 * 
	 * @param defVentilation
	 * @param descripteur
	 */
	private static void addLiaisons(DefaultVentilation defVentilation, Descripteur descripteur) {

		Liens liens = defVentilation.getSource().getLiens();
		
		Liens.LienLists lienLists = liens.getLienLists(descripteur);
		
		LienHierarchiqueList lhList = lienLists.getLienHierarchiqueList(); 
		int lhCount = lhList.getLienHierarchiqueCount(); 
		if (lhCount > 0) {
			for (int i=0; i<lhCount; i++) {
				LienHierarchique lh = lhList.getLienHierarchique(i);
				Descripteur descpere = lh.getDescripteurPere(); 
				// A hierarchical link found directly on the descriptor yields a liaison toward its
				// parent descriptor.
				defVentilation.createLiaison(lh, descpere, descpere.getFamille());
			}
		}
		
		LienSymetriqueList lsmList = lienLists.getLienSymetriqueList(); 
		int lsmCount = lsmList.getLienSymetriqueCount(); 
		if (lsmCount > 0) {
			for (int i=0; i<lsmCount; i++) {
				LienSymetrique lsm = lsmList.getLienSymetrique(i);
				// The root's position in the symmetric link is looked up, and its inverse selects
				// the other end, so the liaison never points back to the root itself.
				int index = LiensUtils.indexOf(lsm, descripteur);
				Descripteur autredescripteur = lsm.getDescripteur(LiensUtils.getSensInverse(index)); 
				defVentilation.createLiaison(lsm, autredescripteur, autredescripteur.getFamille());
			}
		}
		
		LienHierarchiqueGroupList lhgList = lienLists.getLienHierarchiqueGroupList(); 
		int groupCount = lhgList.getLienHierarchiqueGroupCount(); 
		if (groupCount > 0) {
			for (int i=0; i<groupCount; i++) {
				// un groupe de lien
				LienHierarchiqueGroup lhg = lhgList.getLienHierarchiqueGroup(i);
				// les liens du groupe
				int lienCount = lhg.getLienHierarchiqueCount(); 
				for (int j=0; j<lienCount; j++) {
					// un lien du groupe
					LienHierarchique lh = lhg.getLienHierarchique(j);
					// Within hierarchical groups the liaison goes toward the child descriptor, the
					// opposite direction from the plain hierarchical list above.
					Descripteur descfils = lh.getDescripteurFils(); 
					defVentilation.createLiaison(lh, descfils, descfils.getFamille());
				}
			}
		}
		
		
	}
}
