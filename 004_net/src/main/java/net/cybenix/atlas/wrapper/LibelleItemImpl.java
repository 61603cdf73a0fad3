/*
 * Wraps one term as an entry of its group's multilist, keeping the term code and term type fixed
 * and the display label and its collation key in step. The group item and the position in the
 * manager's sorted descriptor list are set from outside by the manager.
 */
package net.cybenix.atlas.wrapper;

import net.cybenix.atlas.AtlasUtils;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.structure.Contexte;
import net.ixsavex.util.collections.multilist.MultiListItem;
import net.ixsavex.util.text.collation.CollationUnit;

class LibelleItemImpl extends MultiListItem implements LibelleItem {

    private final LibelleItemManagerImpl libelleItemManager;
    private String libelle;
    private final int termCode;
    /**
     * -1 means the item is not in the sorted descriptor list; the manager checks for -1 before it
     * re-sorts the item after a label change.
     */
    private int sortedDescripteurLibelleItemIndex = -1;
    private GroupeItemImpl groupeItem;
    private final short termType;
    private CollationUnit collatedString;

    LibelleItemImpl(LibelleItemManagerImpl libelleItemManager, Term term) {
        // The mask is 0 for an inactive Contexte and 1 for any other term, so it is computed from
        // the term alone before any field is set.
        super(null, getActiveMask(term));
        this.termCode = term.getCode();
        this.termType = term.getTermType();
        this.libelleItemManager = libelleItemManager;
        // This runs after libelleItemManager is assigned because setLibelle reads the manager's
        // collator to build the collation key.
        setLibelle(AtlasUtils.toLibelleString(term, libelleItemManager.getWorkingLang()));
    }

    public Object getWrappedObject() {
        return this;
    }

    /**
     * Retourne le mask pour la multiliste d'appartenance
     */
    static int getActiveMask(Term term) {
        if (term instanceof Contexte) {
            if (!((Contexte) term).isActive()) {
                return 0;
            }
        }
        return 1;
    }

    void setLibelle(String libelle) {
        this.libelle = libelle;
        // The collation key is rebuilt whenever the label is set, so comparisons keep matching
        // toString().
        this.collatedString = new CollationUnit(libelle, libelleItemManager.getCollator());
    }

    GroupeItemImpl getGroupeItemImpl() {
        return groupeItem;
    }

    void setGroupeItemImpl(GroupeItemImpl internalGroupeItem) {
        // The item joins the group's multilist before the reference is stored; clear() undoes both
        // steps.
        internalGroupeItem.getInternalLibelleItemMultiList().add(this);
        groupeItem = internalGroupeItem;
    }

    void clear() {
        groupeItem.getInternalLibelleItemMultiList().remove(this);
        groupeItem = null;
    }

    @Override
    public String toString() {
        return libelle;
    }

    public GroupeItem getGroupeItem() {
        return groupeItem;
    }

    public int getGroupeIndex() {
        // Returns the item's position in its group's multilist, taken from secondary index 0.
        return getSecondaryIndex(0);
    }

    public int getGroupeSize() {
        return groupeItem.getSize();
    }

    public int getTermCode() {
        return termCode;
    }

    public short getTermType() {
        return termType;
    }

    public CollationUnit getCollatedString() {
        return collatedString;
    }

    public int getSortedDescripteurLibelleItemIndex() {
        return sortedDescripteurLibelleItemIndex;
    }

    public void setSortedDescripteurLibelleItemIndex(int sortedDescripteurLibelleItemIndex) {
        this.sortedDescripteurLibelleItemIndex = sortedDescripteurLibelleItemIndex;
    }

}
