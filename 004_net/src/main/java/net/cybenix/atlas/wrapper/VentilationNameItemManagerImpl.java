/*
 * Builds a flat list of ventilation name items and keeps it in step with two eligible-group list
 * models. The three static items (naturelle, complète, byFamille) are built once in the
 * constructor. One item is then created per group taken from GroupeItemManager. The list order is:
 * naturelle, complète, the grille/contexte group items, the famille group items, and byFamille
 * last. Listeners on the two source models copy each insertion, change or removal into this list
 * at a fixed offset and fire the same event with shifted indices. A map keyed by VentilationName
 * serves lookups, and it gains or loses entries as items are created or removed.
 */
package net.cybenix.atlas.wrapper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.tools.ventilation.VentilationUtils;
import net.cybenix.atlas.ventilation.VentilationFactory;
import net.cybenix.atlas.ventilation.VentilationName;
import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.collections.AbstractComboBoxModel;
import net.ixsavex.util.localisation.Lang;

class VentilationNameItemManagerImpl implements VentilationNameItemManager {

    private final Atlas atlas;
    private final VentilationNameItemImpl ventilationNaturelleVentilationNameItem;
    private final VentilationNameItemImpl ventilationCompleteVentilationNameItem;
    private final VentilationNameItemImpl ventilationByFamilleVentilationNameItem;
    /**
     * Holds the three static items plus every item created for a group; getVentilationNameItem
     * reads only from here. An item whose name equals an existing key replaces that entry.
     */
    private final Map<VentilationName, VentilationNameItem> ventilationNameItemMap = new HashMap<VentilationName, VentilationNameItem>();
    /**
     * Shared by the three static items, so they all render with the same black skin.
     */
    private final ColorSkin blackColorSkin = new ColorSkin("special:black", Color.BLACK, Color.WHITE, Color.WHITE, Color.DARK_GRAY);
    private final GroupeItemManager groupeItemManager;
    private final VentilationNameItemListModel ventilationNameItemListModel;


    VentilationNameItemManagerImpl(Atlas atlas, Lang lang, GroupeItemManager groupeItemManager, VentilationFactory ventilationFactory) {
        this.groupeItemManager = groupeItemManager;
        this.atlas = atlas;
        this.ventilationNaturelleVentilationNameItem = createStaticVentilationNameItem(VentilationName.VENTILATION_NATURELLE, lang);
        putVentilationNameItem(ventilationNaturelleVentilationNameItem);
        this.ventilationCompleteVentilationNameItem = createStaticVentilationNameItem(VentilationName.VENTILATION_COMPLETE, lang);
        putVentilationNameItem(ventilationCompleteVentilationNameItem);
        this.ventilationByFamilleVentilationNameItem = createStaticVentilationNameItem(VentilationName.VENTILATION_BYFAMILLE, lang);
        putVentilationNameItem(ventilationByFamilleVentilationNameItem);
        // Must come after the three static items are assigned. The inner model's constructor reads
        // those final fields through the outer instance, and they would still be null if it ran
        // earlier.
        this.ventilationNameItemListModel = new VentilationNameItemListModel();
    }

    /**
     * Static items always sit at depth 0, use the black skin, take their text from the localized
     * static name, and keep isActive false.
     */
    private VentilationNameItemImpl createStaticVentilationNameItem(VentilationName ventilationName, Lang lang) {
        VentilationNameItemImpl ventilationNameItem = new VentilationNameItemImpl(ventilationName);
        ventilationNameItem.setProfondeur(0);
        ventilationNameItem.setColorSkin(blackColorSkin);
        ventilationNameItem.setString(VentilationUtils.getStaticVentilationLocalizedString(lang, ventilationName));
        return ventilationNameItem;
    }

    private void putVentilationNameItem(VentilationNameItem ventilationNameItem) {
        ventilationNameItemMap.put(ventilationNameItem.getVentilationName(), ventilationNameItem);
    }

    private void removeVentilationNameItem(VentilationNameItem ventilationNameItem) {
        ventilationNameItemMap.remove(ventilationNameItem.getVentilationName());
    }

    /**
     * Each call builds a fresh VentilationName from the group's term and registers the new item in
     * the map. Depth is the number of ancestors, lowered by one for term type 4. For example, a
     * group whose parent is a root gets 1, or 0 with type 4; a root group of type 4 gets -1.
     */
    private VentilationNameItem createVentilationNameItem(GroupeItem groupeItem) {
        VentilationName ventilationName = new VentilationName("ventilation", null, atlas.getTerm(groupeItem.getTermCode()));
        VentilationNameItemImpl ventilationNameItem = new VentilationNameItemImpl(ventilationName);
        int profondeur = 0;
        GroupeItem parent = groupeItem.getGroupeParent();
        // Walks up the parent chain, counting one level per ancestor until a group has no parent.
        while (parent != null) {
            profondeur++;
            parent = parent.getGroupeParent();
        }
        if (groupeItem.getTermType() == 4) {
            profondeur--;
        }
        ventilationNameItem.setProfondeur(profondeur);
        ventilationNameItem.setString(groupeItem.toString());
        ventilationNameItem.setColorSkin(groupeItem.getColorSkin());
        ventilationNameItem.setActive(groupeItem.isActive());
        putVentilationNameItem(ventilationNameItem);
        return ventilationNameItem;
    }


    @Override
    public ListModel getVentilationNameItemListModel() {
        return ventilationNameItemListModel;
    }

    @Override
    public VentilationNameItem getVentilationNameItem(VentilationName ventilationName) {
        return ventilationNameItemMap.get(ventilationName);
    }


    /**
     * Combo box model over ventilationNameItemList. The two listeners rely on the list layout set
     * up in the constructor, so any change to that order must also be made in getDecalage.
     */
    private class VentilationNameItemListModel extends AbstractComboBoxModel {

        private final List<VentilationNameItem> ventilationNameItemList = new ArrayList<VentilationNameItem>();
        private final ListModel eligibleFamilleListModel;
        private final ListModel eligibleGrilleAndContexteListModel;
        /**
         * The flag chooses which source model a listener reads from and which offset it uses.
         */
        private final EligibleListener grilleAndContexteListener = new EligibleListener(false);
        private final EligibleListener familleListener = new EligibleListener(true);


        /**
         * The order of additions sets the layout that getDecalage assumes: two static items, then
         * the grille/contexte segment, then the famille segment. Each listener is registered only
         * after its model's current content has been copied.
         */
        private VentilationNameItemListModel() {
            ventilationNameItemList.add(ventilationNaturelleVentilationNameItem);
            ventilationNameItemList.add(ventilationCompleteVentilationNameItem);
            eligibleGrilleAndContexteListModel = groupeItemManager.getGroupeItemListModel(GroupeItemManager.VENTILATIONNAME_ELIGIBLE_GRILLEANDCONTEXTE);
            int nb = eligibleGrilleAndContexteListModel.getSize();
            for (int i = 0; i < nb; i++) {
                GroupeItem groupeitem = (GroupeItem) eligibleGrilleAndContexteListModel.getElementAt(i);
                ventilationNameItemList.add(createVentilationNameItem(groupeitem));
            }
            eligibleGrilleAndContexteListModel.addListDataListener(grilleAndContexteListener);
            eligibleFamilleListModel = groupeItemManager.getGroupeItemListModel(GroupeItemManager.VENTILATIONNAME_ELIGIBLE_FAMILLE);
            nb = eligibleFamilleListModel.getSize();
            for (int i = 0; i < nb; i++) {
                GroupeItem groupeitem = (GroupeItem) eligibleFamilleListModel.getElementAt(i);
                ventilationNameItemList.add(createVentilationNameItem(groupeitem));
            }
            eligibleFamilleListModel.addListDataListener(familleListener);
            // byFamille is added after the famille segment. Listener insertions land at index plus
            // offset inside that segment, so byFamille stays last.
            ventilationNameItemList.add(ventilationByFamilleVentilationNameItem);

        }

        @Override
        public Object getElementAt(int index) {
            return ventilationNameItemList.get(index);
        }

        @Override
        public int getSize() {
            return ventilationNameItemList.size();
        }


        private class EligibleListener implements ListDataListener {

            private final boolean isFamille;


            private EligibleListener(boolean famille) {
                isFamille = famille;
            }

            /**
             * Position dans la liste du premier élément issu du modèle écouté
             * (après les deux ventilations statiques de tête).
             */
            private int getDecalage() {
                // The famille segment starts after the two static items and the whole
                // grille/contexte segment. With 3 grille groups it starts at 5. The size comes
                // from the source model at call time, so it is correct only while that segment
                // mirrors the model.
                if (isFamille) {
                    return 2 + eligibleGrilleAndContexteListModel.getSize();
                } else {
                    return 2;
                }
            }


            @Override
            public void contentsChanged(ListDataEvent listDataEvent) {
                int decalage = getDecalage();
                ListModel listModel = (isFamille) ? eligibleFamilleListModel : eligibleGrilleAndContexteListModel;
                int index0 = listDataEvent.getIndex0();
                int index1 = listDataEvent.getIndex1();
                // The event range is inclusive. Each slot gets a newly created item for the group
                // now at that source index. A famille change for 0..1 with 3 grille groups
                // rewrites list slots 5 and 6.
                for (int i = index0; i <= index1; i++) {
                    GroupeItem groupeItem = (GroupeItem) listModel.getElementAt(i);
                    VentilationNameItem ventilationNameItem = createVentilationNameItem(groupeItem);
                    ventilationNameItemList.set(i + decalage, ventilationNameItem);
                }
                // The same range, shifted by the offset, is reported to this model's own
                // listeners.
                fireContentsChanged(this, listDataEvent.getIndex0() + decalage, listDataEvent.getIndex1() + decalage);
            }

            @Override
            public void intervalAdded(ListDataEvent listDataEvent) {
                int decalage = getDecalage();
                ListModel listModel = (isFamille) ? eligibleFamilleListModel : eligibleGrilleAndContexteListModel;
                int index0 = listDataEvent.getIndex0();
                int index1 = listDataEvent.getIndex1();
                // Insertion in ascending order places each new item right after the one before it.
                // The source model already holds the inserted groups, so getElementAt(i) returns
                // them. For a famille insertion, the offset depends only on the grille size, which
                // does not change here.
                for (int i = index0; i <= index1; i++) {
                    GroupeItem groupeItem = (GroupeItem) listModel.getElementAt(i);
                    VentilationNameItem ventilationNameItem = createVentilationNameItem(groupeItem);
                    ventilationNameItemList.add(i + decalage, ventilationNameItem);
                }
                fireIntervalAdded(this, listDataEvent.getIndex0() + decalage, listDataEvent.getIndex1() + decalage);
            }

            @Override
            public void intervalRemoved(ListDataEvent listDataEvent) {
                int decalage = getDecalage();
                int index0 = listDataEvent.getIndex0() + decalage;
                int index1 = listDataEvent.getIndex1() + decalage;
                // Removal goes from the highest index down so that earlier removals do not shift
                // slots still to be removed. The source model is not read because its elements are
                // already gone. Each removed item's map entry is dropped as well.
                for (int i = index1; i >= index0; i--) {
                    VentilationNameItem ventilationNameItem = ventilationNameItemList.remove(i);
                    removeVentilationNameItem(ventilationNameItem);
                }
                fireIntervalRemoved(this, index0, index1);
            }

        }

    }

}
