/*
 * Keeps one wrapper item for each structure term (the sans-famille contexte, the famille tree,
 * every grille and its contextes) both in a map keyed by term code and in a MultiList that holds a
 * primary order plus ten secondary lists, each exposed to Swing as a combo box model. reinit
 * builds the items depth-first, so every item is followed directly by its descendants in the
 * primary order; getBranchList and the move methods rely on that contiguity. Bit masks decide
 * which secondary lists an item belongs to. Every MultiList update is announced by constructing a
 * Change, which forwards the per-list positions to the matching list models at once.
 */
package net.cybenix.atlas.wrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.AtlasUtils;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.GrilleList;
import net.cybenix.atlas.structure.Structure;
import net.cybenix.atlas.structure.StructureUtils;
import net.cybenix.atlas.tools.multilist.MultiList;
import net.ixsavex.util.collections.AbstractComboBoxModel;
import net.ixsavex.util.localisation.Lang;

class GroupeItemManagerImpl implements GroupeItemManager {


    /**
     * Passed to the MultiList constructor as its number of secondary lists, one per list model.
     */
    static final int SECONDARYINDEX_COUNT = 10;
    static final int TYPE_COUNT = 10;
    /**
     * Maps a list model type to its secondary list position; here the mapping is the identity, so
     * type n reads secondary list n.
     */
    static final int[] listModelIndexByType = new int[TYPE_COUNT];

    static {
        listModelIndexByType[0] = 0;
        listModelIndexByType[1] = 1;
        listModelIndexByType[2] = 2;
        listModelIndexByType[3] = 3;
        listModelIndexByType[4] = 4;
        listModelIndexByType[5] = 5;
        listModelIndexByType[6] = 6;
        listModelIndexByType[7] = 7;
        listModelIndexByType[8] = 8;
        listModelIndexByType[9] = 9;
    }

    /**
     * Bit n stands for list model n; the masks built below OR several of these bits to place an
     * item in several secondary lists at once.
     */
    static final int[] listModelMaskByType = new int[TYPE_COUNT];

    static {
        listModelMaskByType[0] = 1;  // 1
        listModelMaskByType[1] = 2;  // 10
        listModelMaskByType[2] = 4;  // 100
        listModelMaskByType[3] = 8;  // 1000
        listModelMaskByType[4] = 16;   // 10000
        listModelMaskByType[5] = 32;   // 100 000
        listModelMaskByType[6] = 64;   // 1 000 000
        listModelMaskByType[7] = 128;  // 10 000 000
        listModelMaskByType[8] = 256;  // 100 000 000
        listModelMaskByType[9] = 512;  // 1 000 000 000
    }

    /**
     * Kinds of change dispatched by Change and turned into notifications by
     * GroupeItemListModel.commitChange.
     */
    static final short OBJECT_REMOVED = 1;
    static final short OBJECT_ADDED = 2;
    static final short OBJECT_CHANGED = 3;
    static final short OBJECT_TRANSLATED = 4;


    /**
     * Keyed by Term.getCode(), so each term code has at most one item and a second put for the
     * same code replaces the first.
     */
    private Map<Integer, GroupeItemImpl> internalGroupeItemMap = new HashMap<Integer, GroupeItemImpl>();
    /**
     * Root item for top-level familles; getParent returns it for a famille contexte that has no
     * parent contexte.
     */
    private GroupeItemImpl sansfamilleGroupeItem;
    private Lang workingLang;
    /**
     * Primary list holds every item in depth-first order; the secondary lists are filtered views
     * selected by masks.
     */
    private MultiList multiList = new MultiList(SECONDARYINDEX_COUNT);
    private GroupeItemListModel[] listModels = new GroupeItemListModel[TYPE_COUNT];


    /**
     * The list models must all exist before reinit runs, because every Change fired while items
     * are created dereferences listModels[i].
     */
    GroupeItemManagerImpl(Atlas atlas, Lang workingLang) {
        listModels[0] = new GroupeItemListModel((short) 0);
        listModels[1] = new GroupeItemListModel((short) 1);
        listModels[2] = new GroupeItemListModel((short) 2);
        listModels[3] = new GroupeItemListModel((short) 3);
        listModels[4] = new GroupeItemListModel((short) 4);
        listModels[5] = new GroupeItemListModel((short) 5);
        listModels[6] = new GroupeItemListModel((short) 6);
        listModels[7] = new GroupeItemListModel((short) 7);
        listModels[8] = new GroupeItemListModel((short) 8);
        listModels[9] = new GroupeItemListModel((short) 9);
        reinit(atlas, workingLang);
    }

    @Override
    public ComboBoxModel getGroupeItemListModel(short type) {
        if ((type < 0) || (type >= TYPE_COUNT)) {
            throw new IllegalArgumentException("wrong type value");
        }
        return listModels[type];
    }

    /**
     * Builds the sans-famille item first, then the famille tree under it, then each grille with
     * its contextes, so the primary order is a preorder traversal of these trees.
     */
    private void reinit(Atlas atlas, Lang workingLang) {
        this.workingLang = workingLang;
        Structure structure = atlas.getStructure();
        Contexte sansfamille = StructureUtils.getSansfamilleContexte(structure);
        // The sans-famille item has no parent item and becomes the parent of every first-level
        // famille.
        sansfamilleGroupeItem = initInternalGroupeItem(sansfamille, getSansfamilleInitialMask(sansfamille), null);
        ContexteList famillesList = structure.getGrilleDesFamilles().getFirstLevelContexteList();
        int familleCount = famillesList.getContexteCount();
        for (int i = 0; i < familleCount; i++) {
            initFamille(famillesList.getContexte(i), sansfamilleGroupeItem);
        }
        GrilleList grilleList = structure.getGrilleList();
        int grilleCount = grilleList.getGrilleCount();
        for (int i = 0; i < grilleCount; i++) {
            initGrille(grilleList.getGrille(i));
        }
    }

    public Lang getWorkingLang() {
        return workingLang;
    }

    /**
     * Returns null when no item was registered for the term's code.
     */
    GroupeItemImpl getInternalGroupeItem(Term term) {
        return internalGroupeItemMap.get(term.getCode());
    }

    GroupeItemImpl getInternalGroupeItem(int code) {
        return internalGroupeItemMap.get(code);
    }

    /**
     * Looks up the item for the descripteur's famille and throws IllegalStateException rather than
     * returning null when none exists.
     */
    GroupeItemImpl getInternalGroupeItemParent(Descripteur descripteur) {
        GroupeItemImpl internalGroupeItem = getInternalGroupeItem(descripteur.getFamille());
        if (internalGroupeItem == null) {
            throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour le contexte demandé");
        }
        return internalGroupeItem;
    }

    /**
     * A contexte with a parent contexte maps to that parent's item; a top-level one maps to its
     * grille's item. Either lookup throws IllegalStateException when the item is absent.
     */
    GroupeItemImpl getInternalGroupeItemParent(Contexte contexte) {
        Contexte parent = contexte.getParent();
        if (parent != null) {
            GroupeItemImpl internalGroupeItem = getInternalGroupeItem(parent);
            if (internalGroupeItem == null) {
                throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour le contexte demandé");
            }
            return internalGroupeItem;
        } else {
            GroupeItemImpl internalGroupeItem = getInternalGroupeItem(contexte.getGrille());
            if (internalGroupeItem == null) {
                throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour le contexte demandé");
            }
            return internalGroupeItem;
        }
    }

    /**
     * Recurses through the children so that each famille's descendants are created right after it
     * in primary order.
     */
    private void initFamille(Contexte famille, GroupeItemImpl parent) {
        GroupeItemImpl internalGroupeItem = initInternalGroupeItem(famille, getFamilleInitialMask(famille), parent);
        ContexteList contexteList = famille.getChildren();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            initFamille(contexteList.getContexte(i), internalGroupeItem);
        }
    }

    /**
     * Grille items have no parent item; their first-level contextes are created beneath them
     * depth-first.
     */
    private void initGrille(Grille grille) {
        GroupeItemImpl internalGroupeItem = initInternalGroupeItem(grille, getInitialMask(grille), null);
        ContexteList contexteList = grille.getFirstLevelContexteList();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            initContexte(contexteList.getContexte(i), internalGroupeItem);
        }
    }

    private void initContexte(Contexte contexte, GroupeItemImpl parent) {
        GroupeItemImpl internalGroupeItem = initInternalGroupeItem(contexte, getInGrilleContexteInitialMask(contexte), parent);
        ContexteList contexteList = contexte.getChildren();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            initContexte(contexteList.getContexte(i), internalGroupeItem);
        }
    }

    /**
     * The item's secondary positions, read right after construction, are announced as additions
     * before the item is put in the map.
     */
    private GroupeItemImpl initInternalGroupeItem(Term term, int initialMask, GroupeItemImpl parent) {
        GroupeItemImpl internalGroupeItem = new GroupeItemImpl(this, term, initialMask, parent);
        int[] array = internalGroupeItem.getSecondaryIndex();
        new Change(OBJECT_ADDED, array);
        internalGroupeItemMap.put(internalGroupeItem.getTermCode(), internalGroupeItem);
        return internalGroupeItem;
    }

    MultiList getInternalGroupeItemMultiList() {
        return multiList;
    }

    /**
     * Positions are read before the MultiList removal so the removal events report where the item
     * was; only this item is removed here, not its descendants.
     */
    private void removeInternalGroupeItem(GroupeItemImpl internalGroupeItem) {
        int[] array = internalGroupeItem.getSecondaryIndex();
        multiList.remove(internalGroupeItem);
        this.internalGroupeItemMap.remove(internalGroupeItem.getTermCode());
        new Change(OBJECT_REMOVED, array);
    }


    /**
     * Chooses the parent item for placement: a top-level famille goes under the sans-famille item,
     * a top-level in-grille contexte under its grille's item, and otherwise the parent contexte's
     * item. Returns null when that item is not in the map.
     */
    private GroupeItemImpl getParent(Contexte contexte) {
        Contexte contexteParent = contexte.getParent();
        GroupeItemImpl newParent = null;
        if (contexteParent == null) {
            if (StructureUtils.isFamille(contexte)) {
                newParent = this.sansfamilleGroupeItem;
            } else {
                newParent = getInternalGroupeItem(contexte.getGrille());
            }
        } else {
            newParent = getInternalGroupeItem(contexteParent);
        }
        return newParent;
    }


    /**
     * The new grille gets no parent item and no placement move; its positions are announced as
     * additions.
     */
    void grilleCreated(Grille grille) {
        int mask = getInitialMask(grille);
        initInternalGroupeItem(grille, mask, null);
    }

    /**
     * Inserts the new contexte as the last member of its parent's branch. Example: parent at 3
     * with descendants at 4 and 5 gives last at 5 and newIndex 6.
     */
    void contexteCreated(Contexte contexte) {
        // term type 4: famille
        boolean isFamille = contexte.getTermType() == 4;
        int mask = 0;
        GroupeItemImpl parent = getParent(contexte);
        if (isFamille) {
            mask = getFamilleInitialMask(contexte);
        } else {
            mask = getInGrilleContexteInitialMask(contexte);
        }

        // The branch list is taken before the new item exists, so its last element is the final
        // descendant of the parent.
        List<GroupeItemImpl> branchList = getBranchList(parent);

        GroupeItemImpl last = branchList.get(branchList.size() - 1);

        int newIndex = last.getPrimaryIndex() + 1;
        GroupeItemImpl internalGroupeItem = new GroupeItemImpl(this, contexte, mask, parent);
        int[] array = internalGroupeItem.getSecondaryIndex();
        new Change(OBJECT_ADDED, array);
        // Moves the freshly created item into place, which fires translation events from its
        // initial positions to the new ones.
        translate(internalGroupeItem, newIndex);
        internalGroupeItemMap.put(internalGroupeItem.getTermCode(), internalGroupeItem);
        // The parent now has a following descendant, which can change its membership in secondary
        // list 7.
        checkVentilationNameEligible(parent);
    }


    /**
     * Moves the contexte and its whole branch to the end of the new parent's branch. Example: new
     * parent branch at 2 to 4, current branch A at 0, A' at 1; newIndex 5 becomes 4, A' moves to 4
     * then A to 3, giving P, P1, P2, A, A', X.
     */
    void parentChanged(Contexte contexte) {
        GroupeItemImpl currentGroupeItem = getInternalGroupeItem(contexte);
        GroupeItemImpl oldParent = currentGroupeItem.getParent();
        GroupeItemImpl igi;
        GroupeItemImpl newParent = getParent(contexte);
        int newIndex = -1;
        // Finds the first index after the new parent that does not descend from it, that is the
        // end of its branch; this runs before setParent so the moved item is not yet counted under
        // the new parent.
        for (int i = newParent.getPrimaryIndex() + 1; i < multiList.getPrimarySize(); i++) {
            igi = getInternalGroupeItemByIndex(i);
            if (!igi.descendsFrom(newParent)) {
                newIndex = i;
                break;
            }
        }
        currentGroupeItem.setParent(newParent);
        // With no such index the branch runs to the end of the list, so the target is the last
        // position.
        if (newIndex == -1) {
            newIndex = multiList.getPrimarySize() - 1;
        } else if (currentGroupeItem.getPrimaryIndex() < newIndex) {
            // The moved item sits before the target, so taking it out shifts the target down by
            // one.
            newIndex--;
        }
        List<GroupeItemImpl> list = getBranchList(currentGroupeItem);
        if (newIndex != currentGroupeItem.getPrimaryIndex()) {
            // Moving up: translating from the head keeps the rest of the branch at its old,
            // still-correct positions until each turn comes.
            if (newIndex < currentGroupeItem.getPrimaryIndex()) {
                for (int i = 0; i < list.size(); i++) {
                    GroupeItemImpl branchItem = list.get(i);
                    translate(branchItem, newIndex);
                    newIndex++;
                }
            } else {
                // Moving down: translating from the tail first lets each earlier branch item land
                // just before the one already moved.
                for (int i = list.size() - 1; i >= 0; i--) {
                    GroupeItemImpl branchItem = list.get(i);
                    translate(branchItem, newIndex);
                    newIndex--;
                }
            }
        } else {
            // Position unchanged, but the parent changed, so each branch item is reported as
            // changed instead of translated.
            for (int i = 0; i < list.size(); i++) {
                GroupeItemImpl branchItem = list.get(i);
                new Change(OBJECT_CHANGED, branchItem.getSecondaryIndex());
            }
        }
        // Both parents may have gained or lost their only child, which decides membership in
        // secondary list 7.
        checkVentilationNameEligible(oldParent);
        checkVentilationNameEligible(newParent);
    }

    /**
     * The parent is read before removal because the item leaves the map and the MultiList in
     * removeInternalGroupeItem.
     */
    void contexteRemoved(Contexte contexte) {
        GroupeItemImpl internalGroupeItem = getInternalGroupeItem(contexte);
        GroupeItemImpl oldParent = internalGroupeItem.getParent();
        removeInternalGroupeItem(internalGroupeItem);
        checkVentilationNameEligible(oldParent);
    }

    void grilleRemoved(Grille grille) {
        GroupeItemImpl internalGroupeItem = getInternalGroupeItem(grille);
        removeInternalGroupeItem(internalGroupeItem);
    }

    /**
     * Recomputes the label in the working language and reports the item as changed in every list
     * that holds it.
     */
    void libelleChanged(Term term) {
        GroupeItemImpl currentGroupeItem = getInternalGroupeItem(term);
        String s = AtlasUtils.toLibelleString(term, workingLang);
        currentGroupeItem.setLibelle(s);
        fireChange(currentGroupeItem);
    }

    /**
     * Only Contexte and Grille holders are handled; any other holder, or one with no registered
     * item, is ignored.
     */
    void colorChanged(Object attributesHolder) {
        GroupeItemImpl currentGroupeItem = null;
        if (attributesHolder instanceof Contexte) {
            currentGroupeItem = getInternalGroupeItem((Contexte) attributesHolder);
        } else if (attributesHolder instanceof Grille) {
            currentGroupeItem = getInternalGroupeItem((Grille) attributesHolder);
        }
        if (currentGroupeItem == null) {
            return;
        }
        currentGroupeItem.setColor(AtlasAttributes.getColor((Term) attributesHolder));
        fireChange(currentGroupeItem);
    }

    /**
     * Active state controls list membership: a famille (type 4) is in lists 4 and 8 only while
     * active, an in-grille contexte (type 3) in list 5. Other types only update the flag and fire
     * a change.
     */
    void activeChanged(Contexte contexte) {

        short type = contexte.getTermType();
        GroupeItemImpl internalGroupeItem = getInternalGroupeItem(contexte);
        boolean active = contexte.isActive();
        int mask = 0;
        // term type 4: famille, term type 3: contexte in grille
        if (type == 4) {
            mask = listModelMaskByType[4] | listModelMaskByType[8];
        } else if (type == 3) {
            mask = listModelMaskByType[5];
        }
        // enable and disable return the affected positions per list, which are announced as
        // additions or removals.
        if (mask > 0) {
            if (active) {
                int[] result = multiList.enable(internalGroupeItem, mask);
                new Change(OBJECT_ADDED, result);
            } else {
                int[] result = multiList.disable(internalGroupeItem, mask);
                new Change(OBJECT_REMOVED, result);
            }
        }
        internalGroupeItem.setActive(active);
        fireChange(internalGroupeItem);
    }

    void fireChange(GroupeItemImpl internalGroupeItem) {
        int[] array = internalGroupeItem.getSecondaryIndex();
        new Change(OBJECT_CHANGED, array);
    }

    /**
     * Requires the new child index to match a child of the parent present in the primary list. The
     * loop counts the parent's direct children in primary order until the count reaches the new
     * index; that sibling's slot is the target.
     */
    void childIndexChanged(Contexte contexte) {
        GroupeItemImpl currentGroupeItem = getInternalGroupeItem(contexte);
        GroupeItemImpl currentParent = getParent(contexte);
        GroupeItemImpl replacedGroupeItem = null;
        int newChildIndex = contexte.getChildIndex();
        int p = -1;
        for (int i = currentParent.getPrimaryIndex() + 1; i < multiList.getPrimarySize(); i++) {
            GroupeItemImpl igi = getInternalGroupeItemByIndex(i);
            if (igi.getParent().equals(currentParent)) {
                p++;
                if (p == newChildIndex) {
                    replacedGroupeItem = igi;
                    break;
                }
            }
        }
        int replaceIndex = replacedGroupeItem.getPrimaryIndex();
        List<GroupeItemImpl> list = getBranchList(currentGroupeItem);
        // Moving up: the branch is laid out from the replaced sibling's position onward, head
        // first.
        if (replaceIndex < currentGroupeItem.getPrimaryIndex()) {
            for (int i = 0; i < list.size(); i++) {
                GroupeItemImpl branchItem = list.get(i);
                translate(branchItem, replaceIndex);
                replaceIndex++;
            }
        } else {
            // Moving down: the target is the last position of the replaced sibling's branch.
            // Example: P at 0, A at 1, A1 at 2, B at 3, B1 at 4; moving A to child index 1 gives
            // 3+2-1 = 4, then A1 goes to 4 and A to 3, giving P, B, B1, A, A1.
            replaceIndex += getBranchList(replacedGroupeItem).size() - 1;
            for (int i = list.size() - 1; i >= 0; i--) {
                GroupeItemImpl branchItem = list.get(i);
                translate(branchItem, replaceIndex);
                replaceIndex--;
            }
        }
    }

    /**
     * Captures secondary positions before and after the move so each list model gets its old and
     * new index in one translation event.
     */
    void translate(GroupeItemImpl internalGroupeItem, int newIndex) {
        int[] olds = internalGroupeItem.getSecondaryIndex();
        multiList.translate(internalGroupeItem, newIndex);
        int[] news = internalGroupeItem.getSecondaryIndex();
        new Change(OBJECT_TRANSLATED, olds, news);
    }

    /**
     * Returns the item followed by its descendants; it stops at the first non-descendant, so it is
     * only complete while descendants stay contiguous after their ancestor.
     */
    List<GroupeItemImpl> getBranchList(GroupeItemImpl parent) {
        List<GroupeItemImpl> branchList = new ArrayList<GroupeItemImpl>();
        branchList.add(parent);
        GroupeItemImpl igi = null;
        for (int i = parent.getPrimaryIndex() + 1; i < multiList.getPrimarySize(); i++) {
            igi = getInternalGroupeItemByIndex(i);
            if (igi.descendsFrom(parent)) {
                branchList.add(igi);
            } else {
                break;
            }
        }
        return branchList;
    }

    /**
     * Types 4 and 6 return at once, so for every remaining type the ternary below yields list 7.
     * An item is eligible when the next item in primary order descends from it, which means it has
     * at least one child; the last item never is.
     */
    void checkVentilationNameEligible(GroupeItemImpl internalGroupeItem) {
        short termeType = internalGroupeItem.getTermType();
        if ((termeType == 4) || (termeType == 6)) {
            return;
        }
        int eligibletype = (internalGroupeItem.getTermType() == 4) ? 6 : 7;
        int primaryIndex = internalGroupeItem.getPrimaryIndex();
        boolean ventilationNameEligible = true;
        if (primaryIndex == multiList.getPrimarySize() - 1) {
            ventilationNameEligible = false;
        } else {
            GroupeItemImpl next = getInternalGroupeItemByIndex(primaryIndex + 1);
            ventilationNameEligible = next.descendsFrom(internalGroupeItem);
        }
        // A secondary index of -1 means the item is not in that list, so membership is toggled
        // only when it differs from eligibility.
        int currentEligibleIndex = internalGroupeItem.getSecondaryIndex(listModelIndexByType[eligibletype]);
        if (ventilationNameEligible && (currentEligibleIndex == -1)) {
            int[] result = multiList.enable(internalGroupeItem, listModelMaskByType[eligibletype]);
            new Change(OBJECT_ADDED, result);
        } else if (!ventilationNameEligible && (currentEligibleIndex != -1)) {
            int[] result = multiList.disable(internalGroupeItem, listModelMaskByType[eligibletype]);
            new Change(OBJECT_REMOVED, result);
        }
    }

    /**
     * Chooses the not-empty mask by term type: grille and in-grille contexte use lists 0 and 3,
     * famille 0, 1 and 2, sans-famille 0 and 2; other types use 0. List 0 serves as the marker of
     * current non-empty membership.
     */
    void checkNotEmptyChange(GroupeItemImpl internalGroupeItem, short changeType) {
        short termeType = internalGroupeItem.getTermType();
        int emptymask = 0;
        switch (termeType) {
            case 2: // grille
                emptymask = getGrilleNotEmptyMask();
                break;
            case 3: // contexte in grille
                emptymask = getInGrilleContexteNotEmptyMask();
                break;
            case 4: // famille
                emptymask = getFamilleNotEmptyMask();
                break;
            case 6: // sans famille
                emptymask = getSansfamilleNotEmptyMask();
                break;
            default:
        }
        int idx_emptyall;
        switch (changeType) {
            case OBJECT_REMOVED:
                // Leaves the not-empty lists only once the item's groupe model is empty; the item
                // must then still be in list 0, otherwise IllegalStateException.
                if (internalGroupeItem.getGroupeModel().getSize() == 0) {
                    idx_emptyall = internalGroupeItem.getSecondaryIndex(listModelIndexByType[0]);
                    if (idx_emptyall < 0) {
                        throw new IllegalStateException("baIndex : L'index est égal à -1");
                    }
                    int[] result = multiList.disable(internalGroupeItem, emptymask);
                    new Change(OBJECT_REMOVED, result);
                }
                break;
            case OBJECT_ADDED:
                // Joins the not-empty lists only when not already in list 0, so repeated additions
                // fire no duplicate events.
                idx_emptyall = internalGroupeItem.getSecondaryIndex(listModelIndexByType[0]);
                if (idx_emptyall == -1) {
                    int[] result = multiList.enable(internalGroupeItem, emptymask);
                    new Change(OBJECT_ADDED, result);
                }
                break;
            default:
        }

    }


    /**
     * Reads position i of the primary order; callers keep i below getPrimarySize().
     */
    private GroupeItemImpl getInternalGroupeItemByIndex(int i) {
        return (GroupeItemImpl) multiList.getItemPrimaryList().get(i);
    }


    /**
     * Exposes one secondary list of the MultiList as a combo box model; contents are read live, so
     * callers must also call commitChange to notify listeners.
     */
    private class GroupeItemListModel extends AbstractComboBoxModel {

        private int secondaryIndex;

        private GroupeItemListModel(short type) {
            this.secondaryIndex = listModelIndexByType[type];
        }

        @Override
        public Object getElementAt(int index) {
            return multiList.getItemSecondaryList(secondaryIndex).get(index);
        }

        @Override
        public int getSize() {
            return multiList.getSecondarySize(secondaryIndex);
        }

        /**
         * index2 is used only for translations, where index is the old position and index2 the new
         * one.
         */
        void commitChange(short type, int index, int index2) {
            switch (type) {
                case GroupeItemManagerImpl.OBJECT_REMOVED:
                    fireObjectRemoved(index);
                    break;
                case GroupeItemManagerImpl.OBJECT_ADDED:
                    fireObjectAdded(index);
                    break;
                case GroupeItemManagerImpl.OBJECT_CHANGED:
                    fireObjectChanged(index);
                    break;
                case GroupeItemManagerImpl.OBJECT_TRANSLATED:
                    fireIndexChanged(index, index2);
                    break;
            }
        }
    }

    /**
     * Every grille is in list 9; with first-level contextes it joins list 7, and with any active
     * one also the not-empty lists. Example: two contextes, one active, gives 512 | 128 | 1 | 8 =
     * 649.
     */
    static int getInitialMask(Grille grille) {
        int mask = listModelMaskByType[9];
        ContexteList contexteList = grille.getFirstLevelContexteList();
        int contexteCount = contexteList.getContexteCount();
        if (contexteCount > 0) {
            mask |= listModelMaskByType[7];
            boolean notempty = false;
            for (int i = 0; i < contexteCount; i++) {
                Contexte child = contexteList.getContexte(i);
                if (child.isActive()) {
                    notempty = true;
                    break;
                }
            }
            if (notempty) {
                mask |= getGrilleNotEmptyMask();
            }
        }
        return mask;
    }

    /**
     * Active contextes join list 5, those with children list 7, and those with an active child the
     * not-empty lists. Example: active contexte with only inactive children gives 32 | 128 = 160.
     */
    static int getInGrilleContexteInitialMask(Contexte contexte) {
        int mask = 0;
        if (contexte.isActive()) {
            mask |= listModelMaskByType[5];
        }
        ContexteList contexteList = contexte.getChildren();
        int contexteCount = contexteList.getContexteCount();
        if (contexteCount > 0) {
            mask |= listModelMaskByType[7];
            boolean notempty = false;
            for (int i = 0; i < contexteCount; i++) {
                Contexte child = contexteList.getContexte(i);
                if (child.isActive()) {
                    notempty = true;
                    break;
                }
            }
            if (notempty) {
                mask |= getInGrilleContexteNotEmptyMask();
            }
        }
        return mask;
    }

    /**
     * Always in list 8; with at least one descripteur in it, also lists 0 and 2, giving 256 | 5 =
     * 261.
     */
    static int getSansfamilleInitialMask(Contexte contexte) {
        int mask = 0;
        mask |= listModelMaskByType[8];
        Descripteurs descripteurs = contexte.getAtlas().getDescripteurs();
        if (descripteurs.getInFamilleDescripteurList(contexte).getDescripteurCount() > 0) {
            mask |= getSansfamilleNotEmptyMask();
        }
        return mask;
    }

    /**
     * Always in list 6; active familles add lists 4 and 8, and any descripteur adds lists 0, 1 and
     * 2. Example: active famille with descripteurs gives 64 + 16 + 256 + 7 = 343.
     */
    static int getFamilleInitialMask(Contexte contexte) {
        int mask = listModelMaskByType[6];
        if (contexte.isActive()) {
            mask |= listModelMaskByType[4];
            mask |= listModelMaskByType[8];
        }
        Descripteurs descripteurs = contexte.getAtlas().getDescripteurs();
        if (descripteurs.getInFamilleDescripteurList(contexte).getDescripteurCount() > 0) {
            mask |= getFamilleNotEmptyMask();
        }
        return mask;
    }


    /**
     * Lists 0 and 3, value 9; the in-grille contexte mask below has the same value.
     */
    static int getGrilleNotEmptyMask() {
        int mask = listModelMaskByType[0];
        mask |= listModelMaskByType[3];
        return mask;
    }

    static int getInGrilleContexteNotEmptyMask() {
        int mask = listModelMaskByType[0];
        mask |= listModelMaskByType[3];
        return mask;
    }


    /**
     * Lists 0 and 2, value 5.
     */
    static int getSansfamilleNotEmptyMask() {
        int mask = listModelMaskByType[2];
        mask |= listModelMaskByType[0];
        return mask;
    }

    /**
     * Lists 0, 1 and 2, value 7.
     */
    static int getFamilleNotEmptyMask() {
        int mask = listModelMaskByType[2];
        mask |= listModelMaskByType[1];
        mask |= listModelMaskByType[0];
        return mask;
    }


    /**
     * Creating a Change fires it: the constructors call commitChange, so the object itself is not
     * kept by callers.
     */
    private class Change {
        private final short type;
        private final int[] indexArray;
        /**
         * Set only by the translation constructor; left null otherwise, and each model then
         * receives -1 as its second index.
         */
        private int[] indexArray2;

        private Change(short type, int[] indexArray) {
            this.type = type;
            this.indexArray = indexArray;
            commitChange();
        }

        private Change(short type, int[] indexArray, int[] indexArray2) {
            this.type = type;
            this.indexArray = indexArray;
            this.indexArray2 = indexArray2;
            commitChange();
        }

        /**
         * Entry i of the array is the position in list model i; -1 means the item is not in that
         * list and that model gets no event.
         */
        private void commitChange() {
            for (int i = 0; i < indexArray.length; i++) {
                int index = indexArray[i];
                if (index != -1) {
                    GroupeItemListModel listModel = listModels[i];
                    int index2 = (indexArray2 != null) ? indexArray2[i] : -1;
                    listModel.commitChange(type, index, index2);
                }
            }
        }

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();
            switch (type) {
                case OBJECT_REMOVED:
                    buf.append("Object removed");
                    break;
                case OBJECT_ADDED:
                    buf.append("Object added");
                    break;
                case OBJECT_CHANGED:
                    buf.append("Object changed");
                    break;
                case OBJECT_TRANSLATED:
                    buf.append("Object translated");
                    break;
            }
            return buf.toString();
        }
    }

}
