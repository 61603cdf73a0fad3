/*
 * Gathers static helpers over the link model: shared empty LienLists and list instances, an
 * accept-all filter and a filter built from string codes, link counts for a descripteur, and
 * lookups by contexte or descripteur. The empty LienLists hands back the empty list constants, so
 * code that loops by count over it does no iterations. Lookups scan lists in index order and
 * return the first match, or null (-1 for indexOf). changeContexte chains a removal and a creation
 * through a LiensEditor.
 */
package net.cybenix.atlas.liens;

import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.InvalidContexteException;

public class LiensUtils {

	private LiensUtils() {
		super();
	}

	/**
	 * Shared instance whose four getters return the empty list constants below. The getters read
	 * those fields at call time, so declaring this constant before them is harmless once class
	 * initialization has finished.
	 */
	public static final Liens.LienLists EMPTY_LIENLISTS = new EmptyLienLists();

	/**
	 * Filter that answers true for every link kind, unlike getLiensFilter, whose flags all start
	 * false.
	 */
	public static final LiensFilter ACCEPT_ALL_LIENSFILTER = new AcceptAllLiensFilter();

	public static final LienStructurelList EMPTY_LIENSTRUCTUREL_LIST = new EmptyLienStructurelList();

	public static final LienSymetriqueList EMPTY_LIENSYMETRIQUE_LIST = new EmptyLienSymetriqueList();

	public static final LienHierarchiqueList EMPTY_LIENHIERARCHIQUE_LIST = new EmptyLienHierarchiqueList();

	public static final LienHierarchiqueGroupList EMPTY_LIENHIERARCHIQUEGROUP_LIST = new EmptyLienHierarchiqueGroupList();

	/**
	 * Calcule un nombre de lien pour un descripteur, qui est égal à la somme
	 * des nombres de liens par lesquels il apparait en tant que père.
	 */
	public static int getLienAsPereCount(Liens.LienLists lists) {
		// Counts hierarchical groups rather than the links inside them, then adds the symmetric
		// links: 2 groups holding 5 links in total and 1 symmetric link give 3.
		return lists.getLienHierarchiqueGroupList().getLienHierarchiqueGroupCount()
				+ lists.getLienSymetriqueList().getLienSymetriqueCount();
	}

	/**
	 * Calcule un nombre de lien pour un descripteur, qui est égal à la somme
	 * des nombres de liens par lesquels il apparait en tant que fils.
	 */
	public static int getLienAsFilsCount(Liens.LienLists lists) {
		// Both terms count individual links, so 4 hierarchical and 2 structural links give 6.
		return lists.getLienHierarchiqueList().getLienHierarchiqueCount()
				+ lists.getLienStructurelList().getLienStructurelCount();
	}

	/**
	 * Change le contexte d'un lien hiérarchique en le supprimant puis en le recréant.
	 */
	public static LienHierarchique changeContexte(LiensEditor liensEditor,
			Descripteur descripteurPere, Descripteur descripteurFils,
			Contexte anciencontexte, Contexte nvcontexte, int index)
			throws LienExistantException, InvalidContexteException {
		// A false result means no link was removed, so the method returns null without creating
		// anything.
		boolean remove = liensEditor.removeLienHierarchique(descripteurPere,
				descripteurFils, anciencontexte);
		if (!remove) {
			return null;
		}
		// Creation runs only after the removal, so when it throws, whether the exception is caught
		// here or propagated, the old link is already gone.
		try {
			LienHierarchique lh = liensEditor.createLienHierarchique(descripteurPere, descripteurFils,
					nvcontexte, index);
			return lh;
		} catch (LienSurLuiMemeException e) {
			return null;
		}
	}

	/**
	 * Linear scan that returns the position of the first descripteur equal to desc, or -1 when
	 * none matches. The stored descripteur's equals is the one called.
	 */
	public static int indexOf(LienSymetrique lsm, Descripteur desc) {
		for (int i = 0; i < lsm.getDescripteurCount(); i++) {
			if (lsm.getDescripteur(i).equals(desc)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Swaps the two direction indexes, 0 giving 1 and 1 giving 0. Any other value, such as 2 or
	 * -1, yields -1.
	 */
	public static int getSensInverse(int index) {
		if (index == 0) {
			return 1;
		}
		if (index == 1) {
			return 0;
		}
		return -1;
	}

	/**
	 * Retourne l'autre contexte associé au lien structurel.
	 */
	public static Contexte getOtherContexte(LienStructurel lienStructurel, Contexte contexte) {
		// A self link whose two contextes are equal returns contexte2, which equals the argument.
		// A contexte in neither slot gives null, and a null contexte throws NullPointerException.
		if (contexte.equals(lienStructurel.getContexte1())) {
			return lienStructurel.getContexte2();
		}
		if (contexte.equals(lienStructurel.getContexte2())) {
			return lienStructurel.getContexte1();
		}
		return null;
	}

	/**
	 * Teste l'appartenance d'un contexte à un lien structurel.
	 */
	public static boolean containsContexte(LienStructurel lic, Contexte contexte) {
		if (contexte.equals(lic.getContexte1())) {
			return true;
		}
		// For a self link the second slot is not consulted, so contexte1 alone decides.
		if (lic.isLienSurLuiMeme()) {
			return false;
		}
		return contexte.equals(lic.getContexte2());
	}

	/**
	 * Retourne le lien structurel associé à une paire de contextes.
	 */
	public static LienStructurel getLienStructurel(Liens liens, Contexte contexte1, Contexte contexte2) {
		LienStructurelList lienList = liens.getLienStructurelList(contexte1);
		int lienCount = lienList.getLienStructurelCount();
		// Only the links listed for contexte1 are scanned, and the first one that also holds
		// contexte2 wins; null if none does.
		for (int i = 0; i < lienCount; i++) {
			LienStructurel lienStructurel = lienList.getLienStructurel(i);
			if (LiensUtils.containsContexte(lienStructurel, contexte2)) {
				return lienStructurel;
			}
		}
		return null;
	}

	/**
	 * Retourne le groupe de liens hiérarchiques d'un descripteur pour un contexte donné.
	 */
	public static LienHierarchiqueGroup getLienHierarchiqueGroup(Liens liens, Descripteur descripteur,
			Contexte contexte) {
		Liens.LienLists lists = liens.getLienLists(descripteur);
		LienHierarchiqueGroupList groupList = lists.getLienHierarchiqueGroupList();
		int groupCount = groupList.getLienHierarchiqueGroupCount();
		// Returns the first group in list order whose contexte equals the argument, or null when
		// none does.
		for (int i = 0; i < groupCount; i++) {
			LienHierarchiqueGroup lienHierarchiqueGroup = groupList.getLienHierarchiqueGroup(i);
			if (lienHierarchiqueGroup.getContexte().equals(contexte)) {
				return lienHierarchiqueGroup;
			}
		}
		return null;
	}

	/**
	 * Empty LienLists whose getters return the shared empty list constants, so callers can loop
	 * over it like any other LienLists.
	 */
	static class EmptyLienLists implements Liens.LienLists {

		private EmptyLienLists() {
			super();
		}

		public LienHierarchiqueList getLienHierarchiqueList() {
			return EMPTY_LIENHIERARCHIQUE_LIST;
		}

		public LienStructurelList getLienStructurelList() {
			return EMPTY_LIENSTRUCTUREL_LIST;
		}

		public LienSymetriqueList getLienSymetriqueList() {
			return EMPTY_LIENSYMETRIQUE_LIST;
		}

		public LienHierarchiqueGroupList getLienHierarchiqueGroupList() {
			return EMPTY_LIENHIERARCHIQUEGROUP_LIST;
		}
	}

	/**
	 * Codes lsm, lh_av, lh_am and lst turn on acceptLienSymetrique, acceptLienHierarchiqueAval,
	 * acceptLienHierarchiqueAmont and acceptLienStructurel respectively. Unknown codes are ignored
	 * and repeats are harmless. An empty array rejects everything, and a null element throws
	 * NullPointerException.
	 */
	public static LiensFilter getLiensFilter(String[] array) {
		return new LiensUtils.InternalLiensFilter(array);
	}

	private static class AcceptAllLiensFilter implements LiensFilter {
		public boolean acceptLienSymetrique() {
			return true;
		}

		public boolean acceptLienHierarchiqueAval() {
			return true;
		}

		public boolean acceptLienHierarchiqueAmont() {
			return true;
		}

		public boolean acceptLienStructurel() {
			return true;
		}
	}

	private static class InternalLiensFilter implements LiensFilter {
		/**
		 * Each flag starts false and is set only by its matching code in the constructor.
		 */
		private boolean lsm;
		private boolean lh_av;
		private boolean lh_am;
		private boolean lst;

		private InternalLiensFilter(String[] stringArray) {
			for (int i = 0; i < stringArray.length; i++) {
				String string = stringArray[i];
				if (string.equals("lsm")) {
					lsm = true;
				} else if (string.equals("lh_av")) {
					lh_av = true;
				} else if (string.equals("lh_am")) {
					lh_am = true;
				} else if (string.equals("lst")) {
					lst = true;
				}
			}
		}

		public boolean acceptLienSymetrique() {
			return lsm;
		}

		public boolean acceptLienHierarchiqueAval() {
			return lh_av;
		}

		public boolean acceptLienHierarchiqueAmont() {
			return lh_am;
		}

		public boolean acceptLienStructurel() {
			return lst;
		}

	}

	/**
	 * Empty lists report a count of 0 and throw IndexOutOfBoundsException for every index, so
	 * callers must loop by count rather than probe indexes.
	 */
	private static class EmptyLienStructurelList implements LienStructurelList {

		public int getLienStructurelCount() {
			return 0;
		}

		public LienStructurel getLienStructurel(int i) {
			throw new IndexOutOfBoundsException();
		}

	}

	/**
	 * Same contract as the empty structural list: count 0, and every index throws.
	 */
	private static class EmptyLienHierarchiqueList implements LienHierarchiqueList {

		public int getLienHierarchiqueCount() {
			return 0;
		}

		public LienHierarchique getLienHierarchique(int i) {
			throw new IndexOutOfBoundsException();
		}

	}

	/**
	 * Same contract: count 0, and every index throws.
	 */
	private static class EmptyLienHierarchiqueGroupList implements LienHierarchiqueGroupList {

		public int getLienHierarchiqueGroupCount() {
			return 0;
		}

		public LienHierarchiqueGroup getLienHierarchiqueGroup(int i) {
			throw new IndexOutOfBoundsException();
		}

	}

	/**
	 * Same contract: count 0, and every index throws.
	 */
	private static class EmptyLienSymetriqueList implements LienSymetriqueList {

		public int getLienSymetriqueCount() {
			return 0;
		}

		public LienSymetrique getLienSymetrique(int i) {
			throw new IndexOutOfBoundsException();
		}

	}
}
