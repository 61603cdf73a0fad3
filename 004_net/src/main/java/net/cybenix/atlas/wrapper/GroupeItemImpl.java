package net.cybenix.atlas.wrapper;

import java.awt.Color;

import javax.swing.ComboBoxModel;

import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.AtlasUtils;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.Grille;
import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.collections.AbstractComboBoxModel;
import net.ixsavex.util.collections.multilist.MultiList;
import net.ixsavex.util.collections.multilist.MultiListItem;

/**
 * Modélise une entrée dans une JComboBox utilisée pour le choix des groupes
 *  (Grilles et contextes)
 * Le modèle de la combobox déléguée est renvoyé par la méthode {@link #getGroupeModel}
 *
 *
 */
class GroupeItemImpl extends MultiListItem implements GroupeItem {

    /**
     * Change kinds; each maps to one fire method of GroupeModel.
     */
    final static short OBJECT_REMOVED = 1;
    final static short OBJECT_ADDED = 2;
    final static short OBJECT_CHANGED = 3;
    final static short OBJECT_TRANSLATED = 4;
    /**
     * Position vers laquelle les LibelleItemImpl sont ajouté à la MultiList
     */
    final static int ACTIVEINGROUPEBUNDLE_INDEX = 0;
    /**
     * Mask utilisé pour les LibelleItemImpl dont la famille est active
     */
    final static int ACTIVEINGROUPEBUNDLE_MASK = 1;
    /**
     * Nombre d'axes : une seul pour l'instant : activeBundle
     */
    final static int LIBELLEITEM_INDEXCOUNT = 1;
    private GroupeItemImpl parentInternalGroupeItem;
    private GroupeModel groupeModel;
    /**
     * One secondary axis (index 0) holding the active LibelleItemImpl entries that the combo box
     * shows.
     */
    private MultiList groupeMultiList = new MultiList(LIBELLEITEM_INDEXCOUNT);
    private ColorSkin colorSkin;
    private int termCode;
    private short termType;
    private String intitule;
    private GroupeItemManagerImpl groupeItemManager;
    private boolean isActive;


    /**
     * Registers itself in the manager's groupe MultiList with initialmask. A Grille is always
     * active; any other term must be a Contexte, or the cast fails.
     */
    GroupeItemImpl(GroupeItemManagerImpl groupeItemManager, Term term, int initialmask, GroupeItemImpl parent) {
        super(groupeItemManager.getInternalGroupeItemMultiList(), initialmask);
        this.groupeItemManager = groupeItemManager;
        this.groupeModel = new GroupeModel();
        this.termCode = term.getCode();
        this.termType = term.getTermType();
        this.intitule = AtlasUtils.toLibelleString(term, groupeItemManager.getWorkingLang());
        this.parentInternalGroupeItem = parent;
        this.colorSkin = ColorSkin.createFondColorSkin(AtlasAttributes.getColor(term));
        if (term instanceof Grille) {
            isActive = true;
        } else {
            isActive = ((Contexte) term).isActive();
        }
    }

    public Object getWrappedObject() {
        return this;
    }

    /**
     * Renvoie la taille du modèle de la comboBox (à travers groupeMultiList)
     *
     * @return la taille du modèle
     */
    int getSize() {
        // Counts only the active axis, the same size GroupeModel reports.
        return groupeMultiList.getSecondarySize(0);
    }

    /**
     * Renvoie le GroupeModel utilisé pour cette GroupeItem<br/>
     * (Hors MaskableModel)
     */
    ComboBoxModel getGroupeModel() {
        return groupeModel;
    }

    GroupeItemImpl getParent() {
        return parentInternalGroupeItem;
    }

    @Override
    public GroupeItem getGroupeParent() {
        return parentInternalGroupeItem;
    }

    void setParent(GroupeItemImpl parentInternalGroupeItem) {
        this.parentInternalGroupeItem = parentInternalGroupeItem;
    }

    void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    void setColor(Color color) {
        colorSkin = ColorSkin.createFondColorSkin(color);
        int size = groupeMultiList.getSecondarySize(0);
        // No event is sent while the active axis is empty.
        if (size > 0) {
            // Toutes les entrées sont signalées comme modifiées
            new Change(GroupeItemImpl.OBJECT_CHANGED, 0, size);
        }
    }

    /**
     * Un libellé item change s'il est le libellé
     *  d'une famille mère descendante.
     * Cette méthode permet de l'indiquer
     *
     * @return Vrai si le contexte est un descendant de
     *  la le GroupeItem sur lequel cette méthode est appelé (Identification par .equals)
     */
    boolean descendsFrom(GroupeItemImpl igi) {
        // Walks the parent links upward, so an item never descends from itself. Example: C under B
        // under A gives C.descendsFrom(A) true and A.descendsFrom(A) false.
        if (parentInternalGroupeItem == null) {
            // racine des grilles des contextes :
            return false;
        } else if (parentInternalGroupeItem.equals(igi)) {
            return true;
        } else {
            return parentInternalGroupeItem.descendsFrom(igi);
        }
    }

    void setLibelle(String s) {
        intitule = s;
    }

    /**
     * Supprime un librelleItemImpl<br/>
     *  Préviens le modèle de la combobox déléguée.
     *  Le libelleItem est modifié <br/>
     *  <em>Assertion : libelleItem appartient bien à la groupeMultiList</em>
     */
    void removeLibelleItem(LibelleItemImpl internalLibelleItem) {
        // The index is read before clear(), which modifies the item. A value of -1 means the item
        // was not in the active axis, so the model is not notified.
        int activeindex = internalLibelleItem.getSecondaryIndex(GroupeItemImpl.ACTIVEINGROUPEBUNDLE_INDEX);
        internalLibelleItem.clear();
        if (activeindex != -1) {
            new Change(GroupeItemImpl.OBJECT_REMOVED, activeindex);
        }
    }

    /**
     * Déplace une entrée d'un BundleLibelleItems<br/>
     *  Préviens le modèle de la combobox déléguée<br/>
     *  Le libelleItem est modifié <br/>
     *  <em>Assertion : libelleItem appartient bien à la groupeMultiList</em>
     */
    void translateLibelleItem(LibelleItemImpl internalLibelleItem, int newIndex) {
        // The old index is captured before translate. The new index is read after it, for the
        // TRANSLATED event.
        int oldActiveIndex = internalLibelleItem.getSecondaryIndex(GroupeItemImpl.ACTIVEINGROUPEBUNDLE_INDEX);
        groupeMultiList.translate(internalLibelleItem, newIndex);
        if (oldActiveIndex != -1) {
            new Change(GroupeItemImpl.OBJECT_TRANSLATED, oldActiveIndex, internalLibelleItem.getSecondaryIndex(GroupeItemImpl.ACTIVEINGROUPEBUNDLE_INDEX));
        }
    }

    /**
     * Ajoute un libellé item au modèle de la combobox déléguée<br/>
     *  Le groupe du libellé item devient cet objet GroupeItem<br/>
     *  Préviens le modèle de la combobox déléguée<br/>
     */
    void addLibelleItem(LibelleItemImpl libItem) {
        // The owner is set first. Only entries already in the active axis produce an ADDED event.
        libItem.setGroupeItemImpl(this);

        int activeIndex = libItem.getSecondaryIndex(GroupeItemImpl.ACTIVEINGROUPEBUNDLE_INDEX);
        if (activeIndex != -1) {
            new Change(GroupeItemImpl.OBJECT_ADDED, activeIndex);
        }
    }

    MultiList getInternalLibelleItemMultiList() {
        return groupeMultiList;
    }

    /**
     * Modifie l'état selectable / unselectable du libellé item<br/>
     *  Préviens le modèle de la combobox déléguée<br/>
     *  Le libelleItem est modifié <br/>
     *  <em>Assertion : libelleItem appartient bien à la groupeMultiList</em>
     */
    void activeChanged(boolean active, LibelleItemImpl libItem) {
        int activeIndex = libItem.getSecondaryIndex(GroupeItemImpl.ACTIVEINGROUPEBUNDLE_INDEX);
        // Enabling the mask inserts the item in the active axis, so its index is read only
        // afterwards. Calls that leave the state unchanged fire nothing.
        if (active && (activeIndex == -1)) {
            groupeMultiList.enable(libItem, GroupeItemImpl.ACTIVEINGROUPEBUNDLE_MASK);
            new Change(GroupeItemImpl.OBJECT_ADDED, libItem.getSecondaryIndex(GroupeItemImpl.ACTIVEINGROUPEBUNDLE_INDEX));
        }
        if (!active && (activeIndex != -1)) {
            groupeMultiList.disable(libItem, GroupeItemImpl.ACTIVEINGROUPEBUNDLE_MASK);
            new Change(GroupeItemImpl.OBJECT_REMOVED, activeIndex);
        }
    }

    public ColorSkin getColorSkin() {
        return colorSkin;
    }

    public int getTermCode() {
        return termCode;
    }

    public short getTermType() {
        return termType;
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    public String toString() {
        return intitule;
    }

    private class GroupeModel extends AbstractComboBoxModel {

        public Object getElementAt(int index) {
            return groupeMultiList.getItemSecondaryList(GroupeItemImpl.ACTIVEINGROUPEBUNDLE_INDEX).get(index);
        }

        public int getSize() {
            return groupeMultiList.getSecondarySize(GroupeItemImpl.ACTIVEINGROUPEBUNDLE_INDEX);
        }

        /**
         * Unknown change types are ignored.
         */
        private void commitChange(Change change) {
            switch (change.type) {
                case GroupeItemImpl.OBJECT_REMOVED: {
                    this.fireObjectRemoved(change.index);
                    break;
                }
                case GroupeItemImpl.OBJECT_ADDED: {
                    this.fireObjectAdded(change.index);
                    break;
                }
                case GroupeItemImpl.OBJECT_CHANGED: {
                    this.fireObjectChanged(change.index);
                    break;
                }
                case GroupeItemImpl.OBJECT_TRANSLATED: {
                    this.fireIndexChanged(change.index, change.index2);
                    break;
                }
            }
        }
    }

    void libelleItemChanged(LibelleItemImpl ili) {
        // Rejects an item owned by another groupe.
        if (!(ili.getGroupeItemImpl().equals(this))) {
            throw new IllegalStateException("wrongGroupeItem : le libellé item n'appartient pas au groupe");
        }
        new Change(GroupeItemImpl.OBJECT_CHANGED, ili.getSecondaryIndex(GroupeItemImpl.ACTIVEINGROUPEBUNDLE_INDEX));
    }

    /**
     * A Change fires as soon as it is constructed. The manager checks it first, then the combo
     * model emits the event; instances are not kept.
     */
    private class Change {

        private short type;
        private int index;
        private int index2;

        private Change(short type, int index) {
            this.type = type;
            this.index = index;
            commitChange();
        }

        private Change(short type, int index, int index2) {
            this.type = type;
            this.index = index;
            this.index2 = index2;
            commitChange();
        }

        private void commitChange() {
            groupeItemManager.checkNotEmptyChange(GroupeItemImpl.this, type);
            groupeModel.commitChange(Change.this);
        }
    }
}
