/*
 * Builds and maintains one label item per descriptor and per grille contexte, indexed by term
 * code, and exposes them through Swing combo box models. reinit fills the map from the atlas:
 * first the single hors-grille item, then each famille's descriptors, then each grille's contexte
 * tree; after that the descriptor list is sorted once and the availability model is created. The
 * change methods then keep the map, the owning group items and the sorted descriptor list in step
 * as terms are added, removed, renamed, moved or reordered. Each LibelleItemImpl reads the
 * collator and working language set by reinit to build its own collation key.
 */
package net.cybenix.atlas.wrapper;

import java.awt.Color;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasUtils;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.collections.AbstractComboBoxModel;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.collation.CollationUnit;

class LibelleItemManagerImpl implements LibelleItemManager {

    /**
     * Keyed by term code and includes the hors-grille item; the package-level create methods throw
     * if the code is already present, while the private one overwrites.
     */
    private final Map<Integer, LibelleItem> libelleItemMap = new HashMap<Integer, LibelleItem>();
    private final GroupeItemManagerImpl groupeItemManager;
    private AvailableInGrilleContexteLibelleItemModel availableInGrilleContexteLibelleItemModel;
    /**
     * Holds descriptor items only: contexte items never enter it, so their sorted index stays at
     * -1.
     */
    private final SortedDescripteurLibelleItemModel sortedDescripteurLibelleItemModel = new SortedDescripteurLibelleItemModel();
    private HorsgrilleLibelleItem horsgrilleLibelleItem;
    private RuleBasedCollator collator;
    private Lang workingLang;

    LibelleItemManagerImpl(Atlas atlas, Lang workingLang, GroupeItemManagerImpl groupeItemManager) {
        this.groupeItemManager = groupeItemManager;
        reinit(atlas, workingLang);
    }

    public LibelleItem getLibelleItem(int code) {
        return libelleItemMap.get(code);
    }

    public ComboBoxModel getLibelleItemModel(GroupeItem groupeItem) {
        // The hors-grille item is its own group and its own one-row model, so it is matched before
        // the cast, because it is not a GroupeItemImpl.
        if (groupeItem.equals(horsgrilleLibelleItem)) {
            return horsgrilleLibelleItem;
        }
        GroupeItemImpl internalGroupeItem = (GroupeItemImpl) groupeItem;
        return internalGroupeItem.getGroupeModel();
    }

    public ComboBoxModel getSortedDescripteurLibelleItemModel() {
        return sortedDescripteurLibelleItemModel;
    }

    public ComboBoxModel getAvailableInGrilleContexteLibelleItemModel() {
        return availableInGrilleContexteLibelleItemModel;
    }

    public CollationUnit getCollatedString(String string) {
        // Built with the same collator as the items' keys, so the result can be compared with
        // them, for example in LibelleItemComparator searches.
        return new CollationUnit(string, collator);
    }

/////////////////////////////////////////////////////////////////////////////////////////////////
// Methodes d'acces interne
/////////////////////////////////////////////////////////////////////////////////////////////////
    public Lang getWorkingLang() {
        return workingLang;
    }

    public RuleBasedCollator getCollator() {
        return collator;
    }


/////////////////////////////////////////////////////////////////////////////////////////////////
// Pilotage
/////////////////////////////////////////////////////////////////////////////////////////////////
    private void reinit(Atlas atlas, Lang workingLang) {
        libelleItemMap.clear();
        this.workingLang = workingLang;
        // The cast expects Collator.getInstance to return a RuleBasedCollator for the locale;
        // every CollationUnit built here and in LibelleItemImpl uses this collator.
        collator = (RuleBasedCollator) Collator.getInstance(workingLang.toLocale());
        Structure structure = atlas.getStructure();
        Descripteurs descripteurs = atlas.getDescripteurs();
        // The working language and collator must already be set, because the hors-grille
        // constructor reads both to build its label and key.
        horsgrilleLibelleItem = new HorsgrilleLibelleItem(structure);
        libelleItemMap.put(horsgrilleLibelleItem.getTermCode(), horsgrilleLibelleItem);
        // The sans-famille contexte is initialised separately from the list returned by
        // getFamilleList(structure, false), so its descriptors also reach the sorted list.
        initFamille(StructureUtils.getSansfamilleContexte(structure), descripteurs);
        ContexteList listeFamilles = StructureUtils.getFamilleList(structure, false);
        int familleCount = listeFamilles.getContexteCount();
        for (int i = 0; i < familleCount; i++) {
            initFamille(listeFamilles.getContexte(i), descripteurs);
        }
        GrilleList grilleList = structure.getGrilleList();
        int grilleCount = grilleList.getGrilleCount();
        for (int i = 0; i < grilleCount; i++) {
            // Grilles are done after the famille loops; their contexte items never go into the
            // sorted descriptor list.
            initGrille(grilleList.getGrille(i));
        }
        // endInit sorts everything appended by initAdd in one pass and numbers each item; from
        // then on the list grows only by sorted insertion.
        sortedDescripteurLibelleItemModel.endInit();
        // This is created last, after the map is filled, since its rows are resolved to items
        // through getLibelleItem by term code.
        availableInGrilleContexteLibelleItemModel = new AvailableInGrilleContexteLibelleItemModel();
    }

    /**
     * Ajoute les descripteurs de la famille à son GroupeItem et à la SortedDescripteurLibelleItemList
     * sous-jacente. Ne fait aucune verification.
     */
    private void initFamille(Contexte famille, Descripteurs descripteurs) {
        GroupeItemImpl internalGroupeItem = groupeItemManager.getInternalGroupeItem(famille);
        DescripteurList descripteurList = descripteurs.getInFamilleDescripteurList(famille);
        int descripteurCount = descripteurList.getDescripteurCount();
        LibelleItemImpl libItem;
        for (int i = 0; i < descripteurCount; i++) {
            // Each descriptor joins the famille's group item and is appended unsorted; ordering is
            // deferred to endInit.
            libItem = createLibelleItem(descripteurList.getDescripteur(i), internalGroupeItem);
            sortedDescripteurLibelleItemModel.initAdd(libItem);
        }
    }

    private void initGrille(Grille grille) {
        GroupeItemImpl grilleGroupeItem = groupeItemManager.getInternalGroupeItem(grille);
        ContexteList enfants = grille.getFirstLevelContexteList();
        int contexteCount = enfants.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            Contexte contexte = enfants.getContexte(i);
            // Each first-level contexte joins the grille's group item; deeper levels are placed by
            // initContexte.
            initContexte(contexte, grilleGroupeItem);
        }

    }

    private void initContexte(Contexte contexte, GroupeItemImpl internalGroupeItem) {
        // Depth-first: the contexte joins the given group, and its children join the group item of
        // the contexte itself. That group item is fetched only when there are children, so a leaf
        // contexte needs none.
        createLibelleItem(contexte, internalGroupeItem);
        ContexteList children = contexte.getChildren();
        int contexteCount = children.getContexteCount();
        if (contexteCount > 0) {
            GroupeItemImpl igi = groupeItemManager.getInternalGroupeItem(contexte);
            for (int i = 0; i < contexteCount; i++) {
                initContexte(children.getContexte(i), igi);
            }
        }
    }

    /**
     * Creation d'un nouveau LibelleItem pour un descripteur dans la
     * famille de correspondance. Cette methode ne devrait être appelée 
     * que lors de la création d'un descripteur.
     */
    void createLibelleItem(Descripteur descripteur) {
        // The duplicate check runs before anything is created, so a repeated code throws with the
        // map, groups and sorted list unchanged.
        if (libelleItemMap.containsKey(descripteur.getCode())) {
            throw new IllegalStateException("libelleItemExists : Un libellé item existe déjà avec ce code");
        }
        GroupeItemImpl internalGroupeItem = groupeItemManager.getInternalGroupeItemParent(descripteur);
        LibelleItemImpl libItem = createLibelleItem(descripteur, internalGroupeItem);
        // Unlike initialisation, this inserts at the sorted position and fires an interval-added
        // event, so an open combo box sees the new row.
        sortedDescripteurLibelleItemModel.addLibelleItem(libItem);
    }

    /**
     * Suppression d'un LibelleItem pour un descripteur. 
     * Cette methode ne devrait être appelée que lors de la suppression d'un
     * descripteur.
     */
    void removeLibelleItem(int termeCode) {
        // An unknown code is ignored. Removal then goes through the map, the group and the sorted
        // list; the last step does nothing for an item whose sorted index is -1.
        LibelleItemImpl libitem = (LibelleItemImpl) libelleItemMap.get(termeCode);
        if (libitem != null) {
            GroupeItemImpl oldInternalGroupeItem = libitem.getGroupeItemImpl();
            libelleItemMap.remove(termeCode);
            oldInternalGroupeItem.removeLibelleItem(libitem);
            sortedDescripteurLibelleItemModel.removeLibelleItem(libitem);
        }
    }

    /**
     * Creation d'un nouveau LibelleItem pour un contexte. Ne fait rien
     * si le type de terme du contexte n'est pas 3.
     */
    void createLibelleItem(Contexte contexte) {
        // Only contextes of term type 3 get an item; any other type returns before the duplicate
        // check and creates nothing.
        if (contexte.getTermType() != 3) {
            return;
        }
        if (libelleItemMap.containsKey(contexte.getCode())) {
            throw new IllegalStateException("libelleItemExists : Un libellé item existe déjà avec ce code");
        }
        GroupeItemImpl internalGroupeItem = groupeItemManager.getInternalGroupeItemParent(contexte);
        // No sorted-list insertion here, since contexte items never join the descriptor list.
        createLibelleItem(contexte, internalGroupeItem);
    }

    /**
     * Crée le LibelleItem du terme et l'ajoute au GroupeItem
     */
    private LibelleItemImpl createLibelleItem(Term term, GroupeItemImpl internalGroupeItem) {
        LibelleItemImpl libItem = new LibelleItemImpl(this, term);
        // put replaces any entry with the same code; only the package-level overloads check for
        // duplicates first.
        libelleItemMap.put(libItem.getTermCode(), libItem);
        internalGroupeItem.addLibelleItem(libItem);
        return libItem;
    }

/////////////////////////////////////////////////////////////////////////////////////////////////
// Changements 
/////////////////////////////////////////////////////////////////////////////////////////////////
    void familleChanged(int descripteurCode, int newFamilleCode) {
        LibelleItemImpl libitem = (LibelleItemImpl) libelleItemMap.get(descripteurCode);
        GroupeItemImpl oldInternalGroupeItem = libitem.getGroupeItemImpl();
        // The target group is resolved and checked before removal, so a missing group throws while
        // the item is still in its old group.
        GroupeItemImpl newInternalGroupeItem = groupeItemManager.getInternalGroupeItem(newFamilleCode);
        if (newInternalGroupeItem == null) {
            throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour le code de famille demandé");
        }
        oldInternalGroupeItem.removeLibelleItem(libitem);
        newInternalGroupeItem.addLibelleItem(libitem);
        // The comparator uses term code, collation key and label but not the famille, so the row
        // keeps its sorted position and only a contents-changed event is needed.
        sortedDescripteurLibelleItemModel.fireContentsChanged(libitem);
    }

    void libelleChanged(Term term) {
        LibelleItemImpl libitem = (LibelleItemImpl) libelleItemMap.get(term.getCode());
        if (libitem == null) {
            throw new IllegalStateException("libelleItemMissing : Il n'y a pas de LibelleItem pour le terme demandé");
        }
        // The label is recomputed in the working language, and setLibelle rebuilds the collation
        // key before the group and the sorted list are told of the change.
        String libelle = AtlasUtils.toLibelleString(term, workingLang);
        libitem.setLibelle(libelle);
        GroupeItemImpl internalGroupeItem = libitem.getGroupeItemImpl();
        internalGroupeItem.libelleItemChanged(libitem);
        // -1 marks items outside the sorted list, such as contextes; the model's libelleChanged
        // would otherwise remove at index -1.
        if (libitem.getSortedDescripteurLibelleItemIndex() != -1) {
            sortedDescripteurLibelleItemModel.libelleChanged(libitem);
        }
    }

    void activeChanged(Contexte contexte) {
        LibelleItemImpl libitem = (LibelleItemImpl) libelleItemMap.get(contexte.getCode());
        if (libitem == null) {
            return;
        }
        GroupeItemImpl internalGroupeItem = libitem.getGroupeItemImpl();
        // The contexte's new active state is handed to its group; codes with no item, for example
        // contextes of a term type other than 3, are skipped.
        internalGroupeItem.activeChanged(contexte.isActive(), libitem);
    }

    void parentChanged(Contexte contexte) {
        // Famille contextes are not moved here. Other contextes follow the same placement as
        // initGrille and initContexte: no parent means the grille's group, otherwise the parent's
        // group.
        if (StructureUtils.isFamille(contexte)) {
            return;
        }
        LibelleItemImpl libitem = (LibelleItemImpl) libelleItemMap.get(contexte.getCode());
        if (libitem == null) {
            return;
        }
        GroupeItemImpl oldInternalGroupeItem = libitem.getGroupeItemImpl();
        Contexte contexteParent = contexte.getParent();
        GroupeItemImpl newInternalGroupeItem;
        if (contexteParent == null) {
            newInternalGroupeItem = groupeItemManager.getInternalGroupeItem(contexte.getGrille());
        } else {
            newInternalGroupeItem = groupeItemManager.getInternalGroupeItem(contexteParent);
        }
        // Checked before the old group is touched, so a failure leaves the item where it was.
        if (newInternalGroupeItem == null) {
            throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour la grille demandée");
        }
        libitem.getMask();
        oldInternalGroupeItem.removeLibelleItem(libitem);
        newInternalGroupeItem.addLibelleItem(libitem);
    }

    void indexChanged(Term term, int newIndex) {
        LibelleItemImpl libitem = (LibelleItemImpl) libelleItemMap.get(term.getCode());
        if (libitem == null) {
            return;
        }
        GroupeItemImpl internalGroupeItem = libitem.getGroupeItemImpl();
        // Moves the item to newIndex within its own group; codes with no item are ignored.
        internalGroupeItem.translateLibelleItem(libitem, newIndex);
    }

/////////////////////////////////////////////////////////////////////////////////////////////////
// Classes utilisées dans cette classe
/////////////////////////////////////////////////////////////////////////////////////////////////
    private class AvailableInGrilleContexteLibelleItemModel extends AbstractComboBoxModel implements ListDataListener {

        /**
         * Rows are shifted by one. Row 0 is the hors-grille item, and row i is group item i-1,
         * mapped to its label item through its term code. With 3 group items the model has 4 rows.
         */
        ListModel groupeItemModel;


        AvailableInGrilleContexteLibelleItemModel() {
            groupeItemModel = groupeItemManager.getGroupeItemListModel(GroupeItemManager.AVAILABLE_INGRILLECONTEXTE);
            groupeItemModel.addListDataListener(this);
        }

        public Object getElementAt(int index) {
            // Valid indices run from 0 up to the group model's size inclusive, which matches
            // getSize().
            if (index < 0 || index >= groupeItemModel.getSize() + 1) {
                throw new IndexOutOfBoundsException();
            }
            if (index == 0) {
                return horsgrilleLibelleItem;
            } else {
                return getLibelleItem(((GroupeItem) groupeItemModel.getElementAt(index - 1)).getTermCode());
            }

        }

        public int getSize() {
            return groupeItemModel.getSize() + 1;
        }

        public void contentsChanged(ListDataEvent listDataEvent) {
            // Events from the group model are shifted by one to skip the hors-grille row; for
            // example, a group change at 0..2 is reported at 1..3.
            fireContentsChanged(this, listDataEvent.getIndex0() + 1, listDataEvent.getIndex1() + 1);            
        }

        public void intervalAdded(ListDataEvent listDataEvent) {
            fireIntervalAdded(this, listDataEvent.getIndex0() + 1, listDataEvent.getIndex1() + 1);            
        }

        public void intervalRemoved(ListDataEvent listDataEvent) {
            fireIntervalRemoved(this, listDataEvent.getIndex0() + 1, listDataEvent.getIndex1() + 1);            
        }

    }//class AvailableInGrilleContexteLibelleItemModel

    /**
     * La liste des descripteurs triée par ordre alphabétique.
     */
    private class SortedDescripteurLibelleItemModel extends AbstractComboBoxModel {

        LibelleItemComparator comparator;
        /**
         * Rule: each item's sortedDescripteurLibelleItemIndex equals its position in this list.
         * Every mutation below renumbers the stretch it shifts.
         */
        List<LibelleItemImpl> libelleItemList = new ArrayList<LibelleItemImpl>();

        SortedDescripteurLibelleItemModel() {
            comparator = LibelleItemComparator.getInstance();
        }

        /**
         * Ajoute un élément à la fin de la liste. La méthode doit être appelée
         * avant d'avoir appele endInit().
         */
        void initAdd(LibelleItemImpl libItem) {
            libelleItemList.add(libItem);
        }

        /**
         * Trie la liste et précise l'index de chaque élément, en concluant l'opération
         * de construction de la liste.
         */
        void endInit() {
            // After sorting, each item's stored index is set to its position; items with equal
            // keys and labels keep a stable order because the term code breaks ties.
            Collections.sort(libelleItemList, comparator);
            int size = libelleItemList.size();
            LibelleItemImpl libItem;
            for (int i = 0; i < size; i++) {
                libItem = libelleItemList.get(i);
                libItem.setSortedDescripteurLibelleItemIndex(i);
            }
        }

        /**
         * Ajoute un descripteur dans la liste en utilisant l'ordre alphabétique
         */
        void addLibelleItem(LibelleItemImpl libItem) {
            // A non-negative result means an element compared equal, which the comparator returns
            // only for the same term code. The item is then skipped and its index left untouched.
            int idx = Collections.binarySearch(libelleItemList, libItem, comparator);
            if (idx >= 0) {
                //existe deja !
                return;
            }
            // The insertion point comes from the negative result, for example -3 gives 1. The
            // elements from there to the end are renumbered up by one before the insert.
            int insertionPoint = -idx - 1;
            libItem.setSortedDescripteurLibelleItemIndex(insertionPoint);
            for (int i = insertionPoint; i < libelleItemList.size(); i++) {
                libelleItemList.get(i).setSortedDescripteurLibelleItemIndex(i + 1);
            }
            libelleItemList.add(insertionPoint, libItem);
            fireIntervalAdded(this, insertionPoint, insertionPoint);
        }

        void removeLibelleItem(LibelleItemImpl libItem) {
            // The stored position is used directly instead of a search; -1 means the item is not
            // in the list.
            int index = libItem.getSortedDescripteurLibelleItemIndex();
            if (index < 0) {
                return;
            }
            libItem.setSortedDescripteurLibelleItemIndex(-1);
            for (int i = index + 1; i < libelleItemList.size(); i++) {
                libelleItemList.get(i).setSortedDescripteurLibelleItemIndex(i - 1);
            }
            // The tail is renumbered down by one before the element is removed, so the stored
            // indices match the positions after removal.
            libelleItemList.remove(index);
            fireIntervalRemoved(this, index, index);
        }

        public Object getElementAt(int index) {
            return libelleItemList.get(index);
        }

        public int getSize() {
            return libelleItemList.size();
        }

        void fireContentsChanged(LibelleItemImpl libItem) {
            // Fires only for the item's own row, since its position is unchanged.
            int index = libItem.getSortedDescripteurLibelleItemIndex();
            fireContentsChanged(this, index, index);
        }

        /**
         * Remet à jour le rang d'un élément lorsque son libellé a changé.
         * fireContentsChanged() est appelée sur l'intervalle compris entre
         * l'ancien et le nouveau rang.
         */
        void libelleChanged(LibelleItemImpl libItem) {
            int oldindex = libItem.getSortedDescripteurLibelleItemIndex();
            // The item is removed first so the search cannot find the item itself. This relies on
            // the stored index still being accurate, because it is read before the new collation
            // key is used.
            libelleItemList.remove(oldindex);
            int newindex = Collections.binarySearch(libelleItemList, libItem, comparator);
            if (newindex >= 0) {
                //ne devrait pas exister 
                throw new IllegalStateException("doublonInSortedDescripteurLibelleItemModel : une instance LibelleItem se trouve encore dans la liste alors qu'elle vient d'être supprimée");
            }
            //normalement index est négatif
            newindex = -newindex - 1;
            // Only the stretch between the old and new positions moves. For example, old 5 and new
            // 2 renumbers positions 2 to 5, and old 1 and new 4 renumbers 1 to 4; the event covers
            // the same stretch.
            libelleItemList.add(newindex, libItem);
            if (newindex == oldindex) {
                fireContentsChanged(this, newindex, newindex);
            } else {
                if (newindex < oldindex) {
                    for (int i = newindex; i <= oldindex; i++) {
                        libelleItemList.get(i).setSortedDescripteurLibelleItemIndex(i);
                    }
                    fireContentsChanged(this, newindex, oldindex);
                } else {
                    if (newindex > oldindex) {
                        for (int i = oldindex; i <= newindex; i++) {
                            libelleItemList.get(i).setSortedDescripteurLibelleItemIndex(i);
                        }
                        fireContentsChanged(this, oldindex, newindex);
                    }
                }
            }
        }
    }

    /**
     * LibelleItem pour le groupe Hors-Grille. Il fait la jonction entre l'interface
     * GroupeItem et l'interface LibelleItem. Il contient les methodes 
     * nécessaires à l'implementation de ComboBoxModel pour être le modele de sa 
     * pseudo liste (i.e. il contient un model de selection)
     */
    private class HorsgrilleLibelleItem implements LibelleItem, GroupeItem, ComboBoxModel {

        /**
         * One fixed colour skin serves as the hors-grille group's appearance.
         */
        private final ColorSkin colorSkin = new ColorSkin("_default", Color.BLACK, Color.WHITE, Color.WHITE, Color.DARK_GRAY);
        private final int code;
        private final String libelle;
        private final CollationUnit collatedString;
        /**
         * The selection for this item's role as a one-row combo box model; any object is stored as
         * given.
         */
        private Object obj;

        private HorsgrilleLibelleItem(Structure structure) {
            Contexte contexte = StructureUtils.getHorsgrilleContexte(structure);
            this.code = contexte.getCode();
            this.libelle = AtlasUtils.toLibelleString(contexte, workingLang);
            this.collatedString = new CollationUnit(libelle, collator);
        }

        public CollationUnit getCollatedString() {
            return collatedString;
        }

        public GroupeItem getGroupeItem() {
            return this;
        }

        public int getGroupeIndex() {
            // An index of -1 and a size of 0 show that the item belongs to no group's multilist.
            return -1;
        }

        public int getGroupeSize() {
            return 0;
        }

        public int getTermCode() {
            return code;
        }

        public short getTermType() {
            return 5;
        }

        public String toString() {
            return libelle;
        }

        public ColorSkin getColorSkin() {
            return colorSkin;
        }

        public GroupeItem getGroupeParent() {
            return null;
        }

        /**
         * Listeners are not kept, because the single row never changes.
         */
        public void addListDataListener(ListDataListener listDataListener) {
        }

        public Object getElementAt(int index) {
            // Only index 0 is valid, and the item is its own single element.
            if (index != 0) {
                throw new IndexOutOfBoundsException();
            }
            return this;
        }

        public int getSize() {
            return 1;
        }

        public void removeListDataListener(ListDataListener listDataListener) {
        }

        public Object getSelectedItem() {
            return obj;
        }

        public void setSelectedItem(Object obj) {
            this.obj = obj;
        }

        public boolean isActive() {
            return true;
        }


    }//class HorsgrilleLibelleItem

}
