/*
 * Computes crossed links between a central descripteur and the other descripteurs of one famille.
 * A border descripteur is linked when it shares one of four things with the central one: a
 * contexte through structural links, a father, a symmetric partner or a son. getLienCroiseList
 * builds one bundle per family member, runs only the passes the LiensFilter accepts, then flattens
 * the bundles into LienCroiseImpl objects. Each pass starts from the central descripteur's own
 * LienLists and scans each item it reaches once, memoized in a map keyed by code, attaching the
 * item to every family member it touches. Only getLienCroiseList creates a factory, so its state
 * lives for one call.
 */
package net.cybenix.atlas.lienscroises;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import net.cybenix.atlas.liens.LiensFilter;
import net.cybenix.atlas.structure.Contexte;

public class LienCroiseFactory {
	
	/**
	 * Link store of the central descripteur's atlas, used to read the neighbourhood of every
	 * shared item.
	 */
	private final Liens liens;
		
	//--- Cadre de la recherche ---//
	
	private final Descripteur descripteurCentral;
	private final DescripteurList descripteurList;
	/**
	 * One bundle per family member other than the central one, in family list order. A descripteur
	 * absent from this map is never reported, which also keeps the central one out of every
	 * result.
	 */
	private final Map<Descripteur, LienCroiseBundle> lienCroiseMap = new LinkedHashMap<Descripteur, LienCroiseBundle>();
	
	//--- Résultats de la recherche ---//
	
	private final Liens.LienLists lienLists;
	
	/**
	 * Memo tables keyed by the code of the shared son, symmetric partner, father or contexte. An
	 * entry means that item's neighbourhood has already been scanned, and two items with the same
	 * code share one entry.
	 */
	private final Map<Integer, FilsCommun> filsCommunMap = new HashMap<Integer, FilsCommun>();
	private final Map<Integer, SymetriqueCommun> symetriqueCommunMap = new HashMap<Integer, SymetriqueCommun>();
	private final Map<Integer, PereCommun> pereCommunMap = new HashMap<Integer, PereCommun>();
	private final Map<Integer, ContexteCommun> contexteCommunMap = new HashMap<Integer, ContexteCommun>();

	private LienCroiseFactory(Descripteur descripteurCentral, DescripteurList descripteurList, LiensFilter liensFilter) {
		this.liens = descripteurCentral.getAtlas().getLiens();
		this.descripteurCentral = descripteurCentral;
		this.descripteurList = descripteurList;
		int descripteurCount = descripteurList.getDescripteurCount();
		for (int i = 0; i < descripteurCount; i++) {
			Descripteur descripteur = descripteurList.getDescripteur(i);
			if (descripteur.equals(descripteurCentral)) {
				continue;
			}
			// A descripteur listed twice gets a fresh bundle that replaces the first one, while
			// the LinkedHashMap keeps its original position.
			lienCroiseMap.put(descripteur, new LienCroiseBundle(descripteur));
		}
		this.lienLists = liens.getLienLists(descripteurCentral);
	}

	public static List<LienCroise> getLienCroiseList(Descripteur descripteur,
			Contexte famille, LiensFilter liensFilter) {
		DescripteurList liste = famille.getAtlas().getDescripteurs().getInFamilleDescripteurList(famille);
		LienCroiseFactory factory = new LienCroiseFactory(descripteur, liste, liensFilter);
		// Each pass writes only its own memo map and its own set in the bundles, so the order of
		// the four passes does not change the result; appendResult fixes the output order itself.
		if (liensFilter.acceptLienStructurel()) {
			factory.addLienStructurel();
		}
		if (liensFilter.acceptLienHierarchiqueAmont()) {
			factory.addLienHierarchiqueAmont();
		}
		if (liensFilter.acceptLienSymetrique()) {
			factory.addLienSymetrique();
		}
		if (liensFilter.acceptLienHierarchiqueAval()) {
			factory.addLienHierarchiqueAval();
		}
		return factory.getResultList();
	}

	private List<LienCroise> getResultList() {
		List<LienCroise> resultList = new ArrayList<LienCroise>();
		// Result order is family list order. Within one border descripteur, contexte, father,
		// symmetric and son entries follow in that order, as appendResult writes them.
		for (LienCroiseBundle lienCroiseBundle : lienCroiseMap.values()) {
			lienCroiseBundle.appendResult(resultList);
		}
		return resultList;
	}
	
	private void addLienStructurel() {
		LienStructurelList list = lienLists.getLienStructurelList();
		int lienCount = list.getLienStructurelCount();
		if (lienCount == 0) {
			return;
		}
		for (int i = 0; i < lienCount; i++) {
			LienStructurel lst = list.getLienStructurel(i);
			// A self link has a single contexte and is tested once; otherwise both ends are
			// tested.
			testLienStructurel(lst, lst.getContexte1());
			if (!lst.isLienSurLuiMeme()) {
				testLienStructurel(lst, lst.getContexte2());
			}
		}
	}

	private void addLienHierarchiqueAval() {
		LienHierarchiqueGroupList list = lienLists.getLienHierarchiqueGroupList();
		int groupCount = list.getLienHierarchiqueGroupCount();
		if (groupCount == 0) {
			return;
		}
		for (int i = 0; i < groupCount; i++) {
			LienHierarchiqueGroup lhg = list.getLienHierarchiqueGroup(i);
			int lienCount = lhg.getLienHierarchiqueCount();
			for (int j = 0; j < lienCount; j++) {
				// Every link of every group is tested, and each one supplies its
				// getDescripteurFils as a candidate shared son.
				testLienHierarchiqueAval(lhg.getLienHierarchique(j));	
			}
		}
	}

	private void addLienHierarchiqueAmont() {
		LienHierarchiqueList list = lienLists.getLienHierarchiqueList();
		int lienCount = list.getLienHierarchiqueCount();
		if (lienCount == 0) {
			return;
		}
		for (int i = 0; i < lienCount; i++) {
			// Each listed link supplies its getDescripteurPere as a candidate shared father.
			testLienHierarchiqueAmont(list.getLienHierarchique(i));	
		}
	}

	private void addLienSymetrique() {
		LienSymetriqueList list = lienLists.getLienSymetriqueList();
		int lienCount = list.getLienSymetriqueCount();
		if (lienCount == 0) {
			return;
		}
		for (int j = 0; j < lienCount; j++) {
			LienSymetrique lienSymetrique = list.getLienSymetrique(j);
			for (int i = 0; i < lienSymetrique.getDescripteurCount(); i++) {
				Descripteur descripteur = lienSymetrique.getDescripteur(i);
				// The central descripteur appears in its own symmetric links and is skipped; every
				// other member becomes a candidate partner.
				if (descripteur.equals(descripteurCentral)) {
					continue;
				}
				testLienSymetrique(descripteur, lienSymetrique);
			}
		}
	}

	private void testLienStructurel(LienStructurel lienStructurel, Contexte contexte) {
		// Second and later visits to a contexte only record the central link and return, so its
		// structural links are scanned once. For example, two central links reaching contexte C
		// give one ContexteCommun holding two central links and a single scan.
		ContexteCommun contexteCommun = contexteCommunMap.get(contexte.getCode());
		if (contexteCommun != null) {
			contexteCommun.addLstCentral(lienStructurel);
			return;
		}
		contexteCommun = new ContexteCommun(contexte);
		contexteCommun.addLstCentral(lienStructurel);
		contexteCommunMap.put(contexte.getCode(), contexteCommun);
		// Scans every structural link of the contexte and attaches the ContexteCommun to each
		// family member the link names. addLstBordure runs once per matching member, so a link
		// naming two members is recorded twice, while each bundle's set keeps the ContexteCommun
		// only once.
		LienStructurelList list = liens.getLienStructurelList(contexte);
		int lienCount = list.getLienStructurelCount();
		for (int i = 0; i < lienCount; i++) {
			LienStructurel lst = list.getLienStructurel(i);
			DescripteurList lstDescripteurList = lst.getDescripteurList();
			int descripteurCount = lstDescripteurList.getDescripteurCount();
			for (int j = 0; j < descripteurCount; j++) {
				Descripteur desc = lstDescripteurList.getDescripteur(j);
				if (desc.equals(descripteurCentral)) {
					continue;
				}
				LienCroiseBundle lienCroiseBundle = lienCroiseMap.get(desc);
				if (lienCroiseBundle != null) {
					contexteCommun.addLstBordure(lst);
					lienCroiseBundle.addContexteCommun(contexteCommun);
				}
			}
		}
	}
	
	
	private void testLienSymetrique(Descripteur descripteur, LienSymetrique lienSymetrique) {
		// Memoized by the partner's code, as in testLienStructurel: a repeat visit only records
		// the central link.
		SymetriqueCommun symetriqueCommun = symetriqueCommunMap.get(descripteur.getCode());
		if (symetriqueCommun != null) {
			symetriqueCommun.addLhCentral(lienSymetrique);
			return;
		}
		symetriqueCommun = new SymetriqueCommun(descripteur);
		symetriqueCommun.addLhCentral(lienSymetrique);
		symetriqueCommunMap.put(descripteur.getCode(), symetriqueCommun);
		Liens.LienLists liste = liens.getLienLists(descripteur);
		LienSymetriqueList lienListe = liste.getLienSymetriqueList();
		int lienCount = lienListe.getLienSymetriqueCount();
		for (int j = 0; j < lienCount; j++) {
			LienSymetrique ls = lienListe.getLienSymetrique(j);
			for (int i = 0; i < ls.getDescripteurCount(); i++) {
				Descripteur desc = ls.getDescripteur(i);
				// The partner itself is skipped. The central descripteur needs no check here,
				// because lienCroiseMap has no entry for it and the lookup below returns null.
				if (desc.equals(descripteur)) {
					continue;
				}
				LienCroiseBundle lienCroiseBundle = lienCroiseMap.get(desc);
				if (lienCroiseBundle != null) {
					symetriqueCommun.addLhBordure(ls);
					lienCroiseBundle.addSymetriqueCommun(symetriqueCommun);
				}
			}
		}
	}

	private void testLienHierarchiqueAmont(LienHierarchique lienHierarchiqueAmont) {
		Descripteur descripteurPere = lienHierarchiqueAmont.getDescripteurPere();
		// Memoized by the father's code, so each father's sons are walked once however many
		// central links point to it.
		PereCommun pereCommun = pereCommunMap.get(descripteurPere.getCode());
		if (pereCommun != null) {
			pereCommun.addLhCentral(lienHierarchiqueAmont);
			return;
		}
		pereCommun = new PereCommun(descripteurPere);
		pereCommun.addLhCentral(lienHierarchiqueAmont);
		pereCommunMap.put(descripteurPere.getCode(), pereCommun);
		// Walks every son of the father across all its groups. Sons that are also family members
		// share this father with the central descripteur.
		Liens.LienLists lienListsFils = liens.getLienLists(descripteurPere);
		LienHierarchiqueGroupList groupList = lienListsFils.getLienHierarchiqueGroupList();
		int groupCount = groupList.getLienHierarchiqueGroupCount();
		for (int i = 0; i < groupCount; i++) {
			LienHierarchiqueGroup lhg = groupList.getLienHierarchiqueGroup(i);
			int lienCount = lhg.getLienHierarchiqueCount();
			for (int j = 0; j < lienCount; j++) {
				LienHierarchique aval = lhg.getLienHierarchique(j);
				Descripteur descFils = aval.getDescripteurFils();
				if (descFils.equals(descripteurCentral)) {
					continue;
				}
				LienCroiseBundle lienCroiseBundle = lienCroiseMap.get(descFils);
				if (lienCroiseBundle != null) {
					pereCommun.addLhBordure(aval);
					lienCroiseBundle.addPereCommun(pereCommun);
				}
			}
		}
	}
	
	private void testLienHierarchiqueAval(LienHierarchique lienHierarchiqueAval) {
		Descripteur descripteurFils = lienHierarchiqueAval.getDescripteurFils();
		FilsCommun filsCommun = filsCommunMap.get(descripteurFils.getCode());
		if (filsCommun != null) {
			filsCommun.addLhCentral(lienHierarchiqueAval);
			return;
		}
		filsCommun = new FilsCommun(descripteurFils);
		filsCommun.addLhCentral(lienHierarchiqueAval);
		filsCommunMap.put(descripteurFils.getCode(), filsCommun);
		// Reads the fathers of the son. The central descripteur, if listed, finds no bundle, so
		// only fathers that are family members get this FilsCommun.
		Liens.LienLists lienListsFils = liens.getLienLists(descripteurFils);
		LienHierarchiqueList list = lienListsFils.getLienHierarchiqueList();
		int lienCount = list.getLienHierarchiqueCount();
		for (int i = 0; i < lienCount; i++) {
			LienHierarchique lh = list.getLienHierarchique(i);
			Descripteur descripteurPere = lh.getDescripteurPere();
			LienCroiseBundle lienCroiseBundle = lienCroiseMap.get(descripteurPere);
			if (lienCroiseBundle != null) {
				filsCommun.addLhBordure(lh);
				lienCroiseBundle.addFilsCommun(filsCommun);
			}
		}
	}

	/**
	 * Collects what one border descripteur shares with the central one. The memo maps create one
	 * record per code, and these record classes keep Object identity equality, so each
	 * LinkedHashSet holds each shared item once, in first-seen order.
	 */
	private class LienCroiseBundle {
		private final Descripteur descripteurBordure;
		private final Set<FilsCommun> filsCommunSet = new LinkedHashSet<FilsCommun>();
		private final Set<SymetriqueCommun> symetriqueCommunSet = new LinkedHashSet<SymetriqueCommun>();
		private final Set<PereCommun> pereCommunSet = new LinkedHashSet<PereCommun>();
		private final Set<ContexteCommun> contexteCommunSet = new LinkedHashSet<ContexteCommun>();

		private LienCroiseBundle(Descripteur descripteurBordure) {
			super();
			this.descripteurBordure = descripteurBordure;
		}
	
		private void addPereCommun(PereCommun pereCommun) {
			pereCommunSet.add(pereCommun);
		}
		
		private void addFilsCommun(FilsCommun filsCommun) {
			filsCommunSet.add(filsCommun);
		}

		private void addSymetriqueCommun(SymetriqueCommun symetriqueCommun) {
			symetriqueCommunSet.add(symetriqueCommun);
		}
		
		private void addContexteCommun(ContexteCommun contexteCommun) {
			contexteCommunSet.add(contexteCommun);
		}
		
		/**
		 * Emits one LienCroiseImpl per shared item: contexte and father entries get position 3,
		 * symmetric partners 2 and sons 1. For example, a border sharing contexte C and father P
		 * yields two entries, both at position 3.
		 */
		private void appendResult(List<LienCroise> list) {
			for (ContexteCommun contexteCommun : contexteCommunSet) {
				LienCroiseImpl implLienCroise = new LienCroiseImpl(
						contexteCommun.contexte,
						descripteurCentral,
						descripteurBordure);
				implLienCroise.setPosition((short) 3);
				list.add(implLienCroise);
			}
			for (PereCommun pereCommun : pereCommunSet) {
				LienCroiseImpl implLienCroise = new LienCroiseImpl(
						pereCommun.descripteurPere,
						descripteurCentral,
						descripteurBordure);
				implLienCroise.setPosition((short) 3);
				list.add(implLienCroise);
			}
			for (SymetriqueCommun symetriqueCommun : symetriqueCommunSet) {
				LienCroiseImpl implLienCroise = new LienCroiseImpl(
						symetriqueCommun.descripteur,
						descripteurCentral,
						descripteurBordure);
				implLienCroise.setPosition((short) 2);
				list.add(implLienCroise);
			}
			for (FilsCommun filsCommun : filsCommunSet) {
				LienCroiseImpl implLienCroise = new LienCroiseImpl(
						filsCommun.descripteurFils,
						descripteurCentral,
						descripteurBordure);
				implLienCroise.setPosition((short) 1);
				list.add(implLienCroise);
			}
		}

	}

	/**
	 * Record for one shared son, with the central links that reach it and the links to it from
	 * family members; appendResult reads only descripteurFils.
	 */
	private class FilsCommun {
		private final Descripteur descripteurFils;
		private final List<LienHierarchique> lhCentral = new ArrayList<LienHierarchique>();
		private final List<LienHierarchique> lhBordure = new ArrayList<LienHierarchique>();
		
		private FilsCommun(Descripteur descripteurFils) {
			super();
			this.descripteurFils = descripteurFils;
		}

		private void addLhCentral(LienHierarchique lh) {
			lhCentral.add(lh);
		}

		private void addLhBordure(LienHierarchique lh) {
			lhBordure.add(lh);
		}
	}

	/**
	 * Record for one shared symmetric partner, with the central and border symmetric links;
	 * appendResult reads only descripteur.
	 */
	private class SymetriqueCommun {
		private final Descripteur descripteur;
		private final List<LienSymetrique> lsCentral = new ArrayList<LienSymetrique>();
		private final List<LienSymetrique> lsBordure = new ArrayList<LienSymetrique>();

		private SymetriqueCommun(Descripteur descripteur) {
			super();
			this.descripteur = descripteur;
		}

		private void addLhCentral(LienSymetrique ls) {
			lsCentral.add(ls);
		}

		private void addLhBordure(LienSymetrique ls) {
			lsBordure.add(ls);
		}
	}
	
	/**
	 * Record for one shared father, with the central links that reach it and its links to family
	 * members; appendResult reads only descripteurPere.
	 */
	private class PereCommun {
		private final Descripteur descripteurPere;
		private final List<LienHierarchique> lhCentral = new ArrayList<LienHierarchique>();
		private final List<LienHierarchique> lhBordure = new ArrayList<LienHierarchique>();
		
		private PereCommun(Descripteur descripteurPere) {
			super();
			this.descripteurPere = descripteurPere;
		}
		
		private void addLhCentral(LienHierarchique lh) {
			lhCentral.add(lh);
		}

		private void addLhBordure(LienHierarchique lh) {
			lhBordure.add(lh);
		}
	}

	/**
	 * Record for one shared contexte, with the central structural links that reach it and the
	 * border links naming family members; appendResult reads only contexte.
	 */
	private class ContexteCommun {
		private final Contexte contexte;
		private final List<LienStructurel> lstCentral = new ArrayList<LienStructurel>();
		private final List<LienStructurel> lstBordure = new ArrayList<LienStructurel>();
		
		private ContexteCommun(Contexte contexte) {
			super();
			this.contexte = contexte;
		}
		
		private void addLstCentral(LienStructurel lst) {
			lstCentral.add(lst);
		}

		private void addLstBordure(LienStructurel lst) {
			lstBordure.add(lst);
		}
	}
}
