/*
 * Keeps an in-memory index of the links between terms of an Atlas and tells registered listeners
 * about each change. Reads go through the Liens methods, and writes go through the editor returned
 * by getLiensEditor. Each editor call updates three things: the key maps (binomeMap,
 * lienHierarchiqueGroupMap, lienStructurelMap), the per-term lists in listsByCodeMap and the
 * global lists in listesGenerales. It then fires one event. Pair keys come from toLongKey, which
 * sorts the two codes, so a pair of terms is found whatever order the caller passes them in.
 */
package net.cybenix.atlas.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteursUtils;
import net.cybenix.atlas.event.LienEvent;
import net.cybenix.atlas.event.LiensListener;
import net.cybenix.atlas.liens.Lien;
import net.cybenix.atlas.liens.LienExistantException;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.liens.LienHierarchiqueGroupList;
import net.cybenix.atlas.liens.LienHierarchiqueList;
import net.cybenix.atlas.liens.LienStructurel;
import net.cybenix.atlas.liens.LienStructurelList;
import net.cybenix.atlas.liens.LienSurLuiMemeException;
import net.cybenix.atlas.liens.LienSymetrique;
import net.cybenix.atlas.liens.LienSymetriqueList;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.liens.LiensEditor;
import net.cybenix.atlas.liens.LiensUtils;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.InvalidContexteException;
import net.ixsavex.util.primitives.PrimUtils;

class LiensImpl implements Liens {

    private Atlas atlas;
    /**
     * Lists of links for each term, keyed by Term.getCode(). A term gets an entry only when
     * getOrCreate first adds a link for it. Readers fall back to the LiensUtils empty constants
     * when a term has no entry.
     */
    private Map<Integer, ListesLiens> listsByCodeMap = new HashMap<Integer, ListesLiens>();
    /**
     * Lists of every symmetric link, hierarchical group and structural link, whatever term they
     * touch.
     */
    private ListesLiens listesGenerales = new ListesLiens();
    /**
     * Kept free of duplicates by addLiensListener, and notified in the order the listeners were
     * registered.
     */
    private List<LiensListener> liensListeners = new ArrayList<LiensListener>();
    /**
     * One Binome per unordered pair of descriptors, keyed by toLongKey. It holds the pair's
     * symmetric link and its hierarchical links for each context.
     */
    private Map<Long, Binome> binomeMap = new HashMap<Long, Binome>();
    /**
     * Hierarchical groups keyed by the pair key of father descriptor and context, so there is at
     * most one group per father in a given context.
     */
    private Map<Long, LienHierarchiqueGroupImpl> lienHierarchiqueGroupMap = new HashMap<Long, LienHierarchiqueGroupImpl>();
    /**
     * Holds two kinds of key. A Long from toLongKey maps a pair of contexts to its single
     * structural link. A VeryLongKey (context pair plus descriptor) maps to the same link and
     * records that the descriptor belongs to it. A Long never equals a VeryLongKey, so the two
     * kinds cannot collide.
     */
    private Map<Object, LienStructurelImpl> lienStructurelMap = new HashMap<Object, LienStructurelImpl>();

    public LiensImpl(Atlas atlas) {
        this.atlas = atlas;
    }


    @Override
    public Atlas getAtlas() {
        return atlas;
    }


    @Override
    public LienStructurelList getLienStructurelList() {
        return listesGenerales.getLienStructurelList();
    }


    @Override
    public LienSymetriqueList getLienSymetriqueList() {
        return listesGenerales.getLienSymetriqueList();
    }


    @Override
    public LienHierarchiqueGroupList getLienHierarchiqueGroupList() {
        return listesGenerales.getLienHierarchiqueGroupList();
    }


    @Override
    public LienLists getLienLists(Descripteur descripteur) {
        // A descriptor with no recorded link has no map entry and gets the shared empty LienLists.
        ListesLiens listeliens = listsByCodeMap.get(descripteur.getCode());
        if (listeliens == null) {
            return LiensUtils.EMPTY_LIENLISTS;
        }
        return listeliens;
    }

    @Override
    public LienStructurelList getLienStructurelList(Contexte contexte) {
        // Only the structural part of the context's lists is returned, and it is empty when the
        // context has no entry.
        ListesLiens listeliens = listsByCodeMap.get(contexte.getCode());
        if (listeliens == null) {
            return LiensUtils.EMPTY_LIENSTRUCTUREL_LIST;
        }
        return listeliens.getLienStructurelList();
    }


    /**
     * Same lookup as the public Descripteur variant, but it takes a raw term code.
     */
    private LienLists getLienLists(int code) {
        ListesLiens listeliens = listsByCodeMap.get(code);
        if (listeliens == null) {
            return LiensUtils.EMPTY_LIENLISTS;
        }
        return listeliens;
    }

    @Override
    public LienLists getLienLists(Descripteur descripteur1, Descripteur descripteur2) {
        Binome desccouple = getBinome(descripteur1, descripteur2);
        if (desccouple == null) {
            return LiensUtils.EMPTY_LIENLISTS;
        }
        return new ListesLiens(desccouple, descripteur1.getCode());
    }

    @Override
    public void addLiensListener(LiensListener liensListener) {
        // Registering the same listener twice has no effect, so each event reaches a listener
        // once.
        if (!liensListeners.contains(liensListener)) {
            liensListeners.add(liensListener);
        }
    }

    @Override
    public void removeLiensListener(LiensListener liensListener) {
        liensListeners.remove(liensListener);
    }

    @Override
    public int getLienCount(Term term) {
        ListesLiens listeliens = listsByCodeMap.get(term.getCode());
        if (listeliens == null) {
            return 0;
        }
        return listeliens.getLienCount();
    }

    /**
     * The editor keeps no state of its own. Every call works on this instance's maps and lists, so
     * a new one is created each time.
     */
    LiensEditor getLiensEditor() {
        return new InternalLiensEditor();
    }


    /**
     * The remaining fire methods all follow this pattern: build one LienEvent with this as source,
     * then pass it to every registered listener in turn.
     */
    void fireLienRemoved(LienHierarchique lien, int oldIndex) {
        LienEvent lienEvent = LienEvent.createLienRemovedEvent(this, lien, oldIndex);
        for (LiensListener liensListener : liensListeners) {
            liensListener.lienRemoved(lienEvent);
        }
    }

    void fireLienRemoved(LienSymetrique lien) {
        LienEvent lienEvent = LienEvent.createLienRemovedEvent(this, lien);
        for (LiensListener liensListener : liensListeners) {
            liensListener.lienRemoved(lienEvent);
        }
    }

    void fireContexteChanged(LienSymetrique lien, int oldContexteIndex, Contexte oldContexte) {
        LienEvent lienEvent = LienEvent.createContexteChangedEvent(this, lien, oldContexteIndex, oldContexte);
        for (LiensListener liensListener : liensListeners) {
            liensListener.descripteurAdded(lienEvent);
        }
    }

    void fireLienAdded(LienHierarchique lien, int newIndex) {
        LienEvent lienEvent = LienEvent.createLienAddedEvent(this, lien, newIndex);
        for (LiensListener liensListener : liensListeners) {
            liensListener.lienAdded(lienEvent);
        }
    }

    void fireLienAdded(LienSymetrique lien) {
        LienEvent lienEvent = LienEvent.createLienAddedEvent(this, lien);
        for (LiensListener liensListener : liensListeners) {
            liensListener.lienAdded(lienEvent);
        }
    }

    void fireDescripteurAdded(LienStructurel lienStructurel, int newIndex) {
        LienEvent lienEvent = LienEvent.createDescripteurAddedEvent(this, lienStructurel, newIndex);
        for (LiensListener liensListener : liensListeners) {
            liensListener.descripteurAdded(lienEvent);
        }
    }

    void fireDescripteurRemoved(LienStructurel lienStructurel, Descripteur descripteur, int oldIndex) {
        LienEvent lienEvent = LienEvent.createDescripteurRemovedEvent(this, lienStructurel, descripteur, oldIndex);
        for (LiensListener liensListener : liensListeners) {
            liensListener.descripteurRemoved(lienEvent);
        }
    }

    void fireIndexChanged(LienStructurel lien, int oldIndex, int newIndex) {
        LienEvent lienEvent = LienEvent.createIndexChangedEvent(this, lien, oldIndex, newIndex);
        for (LiensListener liensListener : liensListeners) {
            liensListener.indexChanged(lienEvent);
        }
    }

    void fireIndexChanged(LienHierarchique lien, int oldIndex, int newIndex) {
        LienEvent lienEvent = LienEvent.createIndexChangedEvent(this, lien, oldIndex, newIndex);
        for (LiensListener liensListener : liensListeners) {
            liensListener.indexChanged(lienEvent);
        }
    }


    /**
     * Each method checks its input, updates the maps and lists, and only then fires its event.
     * Listeners therefore see the index already changed.
     */
    private class InternalLiensEditor implements LiensEditor {

        @Override
        public LienStructurel addDescripteur(Contexte contexte1, Contexte contexte2, Descripteur descripteur, int i) throws LienExistantException, InvalidContexteException {
            // The key for this exact context pair and descriptor. Its presence in
            // lienStructurelMap means the descriptor is already in the link.
            VeryLongKey vlk = new VeryLongKey(contexte1, contexte2, descripteur);
            if (lienStructurelMap.containsKey(vlk)) {
                throw new LienExistantException();
            }
            if (contexte1.isActive() == false) {
                throw new InvalidContexteException("contexte1 is not active");
            }
            if (contexte2.isActive() == false) {
                throw new InvalidContexteException("contexte21 is not active");
            }
            // Creates and registers the link on first use for this context pair. A second
            // descriptor for the same pair reuses the existing link.
            LienStructurelImpl lienStructurel = getOrCreateLienStructurel(contexte1, contexte2);
            lienStructurel.addDescripteur(descripteur, i);
            // Recorded only after addDescripteur succeeds, so a failed insert leaves no triple key
            // behind.
            lienStructurelMap.put(vlk, lienStructurel);
            // The link also appears in the descriptor's own lists, besides those of the two
            // contexts.
            addInListesForTerm(lienStructurel, descripteur);
            fireDescripteurAdded(lienStructurel, i);
            return lienStructurel;
        }

        @Override
        public LienStructurel setDescripteurIndex(Contexte contexte1, Contexte contexte2, Descripteur descripteur, int newOrdre) {
            LienStructurelImpl lienStructurel = getLienStructurel(contexte1, contexte2);
            if (lienStructurel == null) {
                return null;
            }
            // The old position comes from the link's descriptor list. A result of -1 means the
            // descriptor is not in this link, so nothing changes and no event fires.
            int ancienordre = DescripteursUtils.indexOf(lienStructurel.getDescripteurList(), descripteur);
            if (ancienordre == -1) {
                return null;
            }
            lienStructurel.setIndex(ancienordre, newOrdre);
            fireIndexChanged(lienStructurel, ancienordre, newOrdre);
            return lienStructurel;
        }

        @Override
        public int removeDescripteur(Contexte contexte1, Contexte contexte2, Descripteur descripteur) {
            VeryLongKey vlk = new VeryLongKey(contexte1, contexte2, descripteur);
            LienStructurelImpl lienStructurel = lienStructurelMap.get(vlk);
            if (lienStructurel == null) {
                return -1;
            }
            // The position the descriptor held before removal is returned to the caller and
            // reported in the event.
            int ordre = lienStructurel.removeDescripteur(descripteur);
            if (ordre == -1) {
                return -1;
            }
            removeInListesForTerm(lienStructurel, descripteur);
            lienStructurelMap.remove(vlk);
            // Once the last descriptor is gone, the link is dropped completely: its pair key, both
            // contexts' lists and the global list. The next addDescripteur for this pair then
            // creates a new link. When both contexts are the same term, only one list holds the
            // link, so only one removal is made.
            if (lienStructurel.getDescripteurList().getDescripteurCount() == 0) {
                lienStructurelMap.remove(toLongKey(contexte1, contexte2));
                removeInListesForTerm(lienStructurel, contexte1);
                if (!contexte1.equals(contexte2)) {
                    removeInListesForTerm(lienStructurel, contexte2);
                }
                removeInListesGenerales(lienStructurel);
            }
            fireDescripteurRemoved(lienStructurel, descripteur, ordre);
            return ordre;
        }


        @Override
        public LienSymetrique createLienSymetrique(Descripteur descripteur1, Contexte contexte1, Descripteur descripteur2, Contexte contexte2) throws LienExistantException, LienSurLuiMemeException {
            // A link from a descriptor to itself is refused before any Binome is created.
            if (descripteur1.equals(descripteur2)) {
                throw new LienSurLuiMemeException();
            }
            // The Binome may already exist because of hierarchical links between the same two
            // descriptors. Only its symmetric slot decides whether a link already exists.
            Binome binome = getOrCreateBinome(descripteur1, descripteur2);
            if (binome.lienSymetrique != null) {
                throw new LienExistantException();
            }
            LienSymetriqueImpl lsdb = new LienSymetriqueImpl(descripteur1, contexte1, descripteur2, contexte2);
            binome.lienSymetrique = lsdb;
            addInListesGenerales(lsdb);
            addInListesForTerm(lsdb, descripteur1);
            addInListesForTerm(lsdb, descripteur2);
            // When both sides use the same context, that context's lists get the link once, not
            // twice.
            addInListesForTerm(lsdb, contexte1);
            if (!contexte1.equals(contexte2)) {
                addInListesForTerm(lsdb, contexte2);
            }
            fireLienAdded(lsdb);
            return lsdb;
        }

        @Override
        public boolean removeLienSymetrique(Descripteur descripteur1, Descripteur descripteur2) {
            Binome binome = getBinome(descripteur1, descripteur2);
            if ((binome == null) || (binome.lienSymetrique == null)) {
                return false;
            }
            LienSymetrique lsm = binome.lienSymetrique;
            binome.lienSymetrique = null;
            removeInListesForTerm(lsm, descripteur1);
            removeInListesForTerm(lsm, descripteur2);
            // The contexts are read from the link itself, because they may have changed since
            // creation through setContexteOfLienSymetrique.
            Contexte contexte1 = lsm.getContexte(0);
            Contexte contexte2 = lsm.getContexte(1);
            removeInListesForTerm(lsm, contexte1);
            if (!contexte1.equals(contexte2)) {
                removeInListesForTerm(lsm, contexte2);
            }
            removeInListesGenerales(lsm);
            fireLienRemoved(lsm);
            return true;
        }


        @Override
        public LienSymetrique setContexteOfLienSymetrique(Descripteur descripteur, Contexte nvcontexte, Descripteur otherdescripteur) throws LienExistantException {
            Binome binome = getBinome(descripteur, otherdescripteur);
            if ((binome == null) || (binome.lienSymetrique == null)) {
                return null;
            }
            LienSymetriqueImpl lsm = binome.lienSymetrique;
            // index is 0 or 1, the side of the link that holds descripteur. The other side is 1 -
            // index.
            int index = LiensUtils.indexOf(lsm, descripteur);
            Contexte oldcontexte = lsm.getContexte(index);
            int otherindex = ((index == 0) ? 1 : 0);
            Contexte othercontexte = lsm.getContexte(otherindex);
            // When both sides shared one context, that context's list holds the link once for
            // both. It must stay, because the other side still uses it. For example, with contexts
            // A and A and a change to C, A keeps the link and C gains it.
            if (!othercontexte.equals(oldcontexte)) {
                removeInListesForTerm(lsm, oldcontexte);
            }
            lsm.setContexte(index, nvcontexte);
            // If the new context equals the other side's, that list already holds the link. For
            // example, with contexts A and B and a change of A to B, A loses the link and B is not
            // added twice.
            if (!nvcontexte.equals(othercontexte)) {
                addInListesForTerm(lsm, nvcontexte);
            }
            fireContexteChanged(lsm, index, oldcontexte);
            return lsm;
        }


        @Override
        public boolean removeLienHierarchique(Descripteur descripteurpere, Descripteur descripteurfils, Contexte contexte) {
            // Looks up the slots for this pair in the given context. A missing Binome or context
            // entry means no such link, and the method returns false.
            Binome.LhByContexte lhByContexte = getLhByContexte(descripteurpere, descripteurfils, contexte);
            if (lhByContexte == null) {
                return false;
            }
            // Clears both the father's group slot and the matching child link slot in this pair's
            // context entry.
            LienHierarchiqueGroupImpl lhg = lhByContexte.removeLhg(descripteurpere.getCode());
            if (lhg == null) {
                return false;
            }
            LienHierarchique lh = lhg.removeFils(descripteurfils);
            if (lh == null) {
                return false;
            }
            removeInListesForTerm(lh, descripteurfils);
            // A group left with no children is removed from every list and from
            // lienHierarchiqueGroupMap. A later createLienHierarchique for this father and context
            // then builds a new group.
            if (lhg.getLienHierarchiqueCount() == 0) {
                removeLienHierarchiqueGroup(lhg);
            }
            // The index is read from the link after the group has removed it.
            fireLienRemoved(lh, lh.getLienHierarchiqueIndex());
            return true;
        }

        @Override
        public LienHierarchique setLienHierarchiqueIndex(Descripteur descripteurpere, Descripteur descripteurfils, Contexte contexte, int i) {
            Binome.LhByContexte lhByContexte = getLhByContexte(descripteurpere, descripteurfils, contexte);
            if (lhByContexte == null) {
                return null;
            }
            LienHierarchique lh = lhByContexte.getLh(descripteurfils.getCode());
            if (lh == null) {
                return null;
            }
            int oldordre = lh.getLienHierarchiqueIndex();
            // The reordering is done by the father's group. The event fires only when setIndex
            // returns a link. Otherwise the link found first is returned unchanged.
            LienHierarchique lh2 = ((LienHierarchiqueGroupImpl) lh.getLienHierarchiqueGroup()).setIndex(oldordre, i);
            if (lh2 != null) {
                fireIndexChanged(lh2, oldordre, i);
            }
            return ((lh2 != null) ? lh2 : lh);
        }

        @Override
        public LienHierarchique createLienHierarchique(Descripteur descripteurpere, Descripteur descripteurfils, Contexte contexte, int i) throws LienExistantException, LienSurLuiMemeException {
            // A descriptor cannot be its own father.
            if (descripteurfils.equals(descripteurpere)) {
                throw new LienSurLuiMemeException();
            }
            Binome.LhByContexte lhByContexte = getOrCreateLhByContexte(descripteurpere, descripteurfils, contexte);
            // A group already set for this father in this pair's context entry means the link
            // already exists.
            if (lhByContexte.getLhg(descripteurpere.getCode()) != null) {
                throw new LienExistantException();
            }
            // The group is created first, which also registers it in the global, father and
            // context lists. The child is then added at position i.
            LienHierarchiqueGroupImpl lhg = getOrCreateLienHierarchiqueGroup(descripteurpere, contexte);
            LienHierarchique lh = lhg.addFils(descripteurfils, i);
            addInListesForTerm(lh, descripteurfils);
            // Records the group under the father's side and the link under the child's side, so
            // getLh(child code) and getLhg(father code) both find them.
            lhByContexte.setLhg(descripteurpere.getCode(), lhg, lh);
            fireLienAdded(lh, i);
            return lh;
        }

        @Override
        public Liens getLiens() {
            return LiensImpl.this;
        }

    }


    /**
     * The addInListesGenerales overloads dispatch on link type into the global lists.
     */
    void addInListesGenerales(LienHierarchique lh) {
        listesGenerales.addLienHierarchique(lh);
    }

    void addInListesGenerales(LienHierarchiqueGroup lhg) {
        listesGenerales.addLienHierarchiqueGroup(lhg);
    }

    void addInListesGenerales(LienSymetrique lsm) {
        listesGenerales.addLienSymetrique(lsm);
    }

    void addInListesGenerales(LienStructurel lst) {
        listesGenerales.addLienStructurel(lst);
    }

    /**
     * The link is removed from whichever global list matches its runtime type.
     */
    void removeInListesGenerales(Lien lien) {
        listesGenerales.removeLien(lien);
    }

    /**
     * The addInListesForTerm overloads add the link to the term's lists, creating the term's entry
     * if needed.
     */
    void addInListesForTerm(LienStructurel lst, Term term) {
        getOrCreate(term).addLienStructurel(lst);
    }

    void addInListesForTerm(LienHierarchique lh, Term term) {
        getOrCreate(term).addLienHierarchique(lh);
    }

    void addInListesForTerm(LienHierarchiqueGroup lhg, Term term) {
        getOrCreate(term).addLienHierarchiqueGroup(lhg);
    }

    void addInListesForTerm(LienSymetrique lsm, Term term) {
        getOrCreate(term).addLienSymetrique(lsm);
    }

    /**
     * Lazily creates the lists entry for the term's code, so read methods can rely on a missing
     * entry meaning no links.
     */
    ListesLiens getOrCreate(Term term) {
        int code = term.getCode();
        ListesLiens listes = listsByCodeMap.get(code);
        if (listes == null) {
            listes = new ListesLiens();
            listsByCodeMap.put(code, listes);
        }
        return listes;
    }

    /**
     * A term that has no entry is skipped, so removing from a term without lists does nothing.
     */
    void removeInListesForTerm(Lien lien, Term term) {
        ListesLiens listes = listsByCodeMap.get(term.getCode());
        if (listes != null) {
            listes.removeLien(lien);
        }
    }

    /**
     * Assumes the father and the context both have list entries. getOrCreateLienHierarchiqueGroup
     * created those entries when it registered the group.
     */
    private void removeLienHierarchiqueGroup(LienHierarchiqueGroup lhg) {
        listesGenerales.removeLienHierarchiqueGroup(lhg);
        ListesLiens listes = listsByCodeMap.get(lhg.getDescripteurPere().getCode());
        listes.removeLienHierarchiqueGroup(lhg);
        ListesLiens listes2 = listsByCodeMap.get(lhg.getContexte().getCode());
        listes2.removeLienHierarchiqueGroup(lhg);
        // The pair key is rebuilt from the group's own father and context, matching the key used
        // when the group was created.
        lienHierarchiqueGroupMap.remove(toLongKey(lhg.getDescripteurPere(), lhg.getContexte()));
    }


    /**
     * Four lists, each created on first add. A null field stands for an empty list, and the
     * getters then return the shared LiensUtils empty constants.
     */
    private class ListesLiens implements LienLists {

        private MutableLienStructurelList lienStructurelList = null;
        private MutableLienHierarchiqueGroupList lienHierarchiqueGroupList = null;
        private MutableLienHierarchiqueList lienHierarchiqueList = null;
        private MutableLienSymetriqueList lienSymetriqueList = null;

        private ListesLiens() {
        }

        /**
         * Builds a read-only snapshot for one descriptor of the pair. Contexts are visited in the
         * order the Binome first created them.
         */
        private ListesLiens(Binome binome, int codedesc1) {
            if (binome.lienSymetrique != null) {
                lienSymetriqueList = new MutableLienSymetriqueList();
                lienSymetriqueList.add(binome.lienSymetrique);
            }
            if (binome.lhByContexteList != null) {
                for (Binome.LhByContexte lhByContexte : binome.lhByContexteList) {
                    LienHierarchique lh = lhByContexte.getLh(codedesc1);
                    if (lh != null) {
                        addLienHierarchique(lh);
                    }
                    LienHierarchiqueGroup lhg = lhByContexte.getLhg(codedesc1);
                    if (lhg != null) {
                        addLienHierarchiqueGroup(lhg);
                    }
                }
            }
        }

        private void addLienSymetrique(LienSymetrique lien) {
            if (lienSymetriqueList == null) {
                lienSymetriqueList = new MutableLienSymetriqueList();
            }
            lienSymetriqueList.add(lien);
        }

        private void addLienHierarchiqueGroup(LienHierarchiqueGroup lhg) {
            if (lienHierarchiqueGroupList == null) {
                lienHierarchiqueGroupList = new MutableLienHierarchiqueGroupList();
            }
            lienHierarchiqueGroupList.add(lhg);
        }

        private void addLienHierarchique(LienHierarchique lien) {
            if (lienHierarchiqueList == null) {
                lienHierarchiqueList = new MutableLienHierarchiqueList();
            }
            lienHierarchiqueList.add(lien);
        }

        private void addLienStructurel(LienStructurel lien) {
            if (lienStructurelList == null) {
                lienStructurelList = new MutableLienStructurelList();
            }
            lienStructurelList.add(lien);
        }

        private void removeLienHierarchiqueGroup(LienHierarchiqueGroup lhg) {
            if (lienHierarchiqueGroupList != null) {
                lienHierarchiqueGroupList.remove(lhg);
            }
        }

        /**
         * Dispatches on runtime type. Groups go through removeLienHierarchiqueGroup instead.
         */
        private void removeLien(Lien lien) {
            if (lien instanceof LienSymetrique) {
                lienSymetriqueList.remove((LienSymetrique) lien);
            } else if (lien instanceof LienHierarchique) {
                lienHierarchiqueList.remove((LienHierarchique) lien);
            } else if (lien instanceof LienStructurel) {
                lienStructurelList.remove((LienStructurel) lien);
            }
        }

        /**
         * Adds the sizes of the lists that exist. For example, 2 structural links, 1 symmetric
         * link and 3 groups give 6.
         */
        private int getLienCount() {
            int count = 0;
            if (lienStructurelList != null) {
                count += lienStructurelList.getLienStructurelCount();
            }
            if (lienSymetriqueList != null) {
                count += lienSymetriqueList.getLienSymetriqueCount();
            }
            if (lienHierarchiqueList != null) {
                count += lienHierarchiqueList.getLienHierarchiqueCount();
            }
            if (lienHierarchiqueGroupList != null) {
                count += lienHierarchiqueGroupList.getLienHierarchiqueGroupCount();
            }
            return count;
        }

        @Override
        public LienHierarchiqueList getLienHierarchiqueList() {
            if (lienHierarchiqueList == null) {
                return LiensUtils.EMPTY_LIENHIERARCHIQUE_LIST;
            }
            return lienHierarchiqueList;
        }

        @Override
        public LienSymetriqueList getLienSymetriqueList() {
            if (lienSymetriqueList == null) {
                return LiensUtils.EMPTY_LIENSYMETRIQUE_LIST;
            }
            return lienSymetriqueList;
        }

        @Override
        public LienHierarchiqueGroupList getLienHierarchiqueGroupList() {
            if (lienHierarchiqueGroupList == null) {
                return LiensUtils.EMPTY_LIENHIERARCHIQUEGROUP_LIST;
            }
            return lienHierarchiqueGroupList;
        }

        @Override
        public LienStructurelList getLienStructurelList() {
            if (lienStructurelList == null) {
                return LiensUtils.EMPTY_LIENSTRUCTUREL_LIST;
            }
            return lienStructurelList;
        }
    }


    /**
     * The smaller code always goes first, so (7, 3) and (3, 7) give the same key. The pair is
     * therefore unordered.
     */
    private static Long toLongKey(Term term1, Term term2) {
        int cd1 = term1.getCode();
        int cd2 = term2.getCode();
        if (cd1 < cd2) {
            return PrimUtils.toLongObject(cd1, cd2);
        } else {
            return PrimUtils.toLongObject(cd2, cd1);
        }
    }

    private Binome getBinome(Descripteur descripteur1, Descripteur descripteur2) {
        return binomeMap.get(toLongKey(descripteur1, descripteur2));
    }

    private Binome getOrCreateBinome(Descripteur descripteur1, Descripteur descripteur2) {
        Long l = toLongKey(descripteur1, descripteur2);
        Binome binome = binomeMap.get(l);
        if (binome == null) {
            binome = new Binome(l);
            binomeMap.put(l, binome);
        }
        return binome;
    }

    private LienHierarchiqueGroupImpl getLienHierarchiqueGroup(Descripteur descripteurPere, Contexte contexte) {
        // Reads the group without creating it.
        return lienHierarchiqueGroupMap.get(toLongKey(descripteurPere, contexte));
    }

    private LienHierarchiqueGroupImpl getOrCreateLienHierarchiqueGroup(Descripteur descripteurPere, Contexte contexte) {
        Long l = toLongKey(descripteurPere, contexte);
        LienHierarchiqueGroupImpl lhg = lienHierarchiqueGroupMap.get(l);
        if (lhg == null) {
            lhg = new LienHierarchiqueGroupImpl(descripteurPere, contexte);
            addInListesGenerales(lhg);
            addInListesForTerm(lhg, descripteurPere);
            addInListesForTerm(lhg, contexte);
            lienHierarchiqueGroupMap.put(l, lhg);
        }
        return lhg;
    }

    /**
     * Creates the link on first use and registers it under both contexts (once if they are equal)
     * and in the global list. Later calls return the same instance.
     */
    private LienStructurelImpl getOrCreateLienStructurel(Contexte contexte1, Contexte contexte2) {
        Long l = toLongKey(contexte1, contexte2);
        LienStructurelImpl lst = lienStructurelMap.get(l);
        if (lst == null) {
            lst = new LienStructurelImpl(contexte1, contexte2);
            lienStructurelMap.put(l, lst);
            addInListesForTerm(lst, contexte1);
            if (!contexte1.equals(contexte2)) {
                addInListesForTerm(lst, contexte2);
            }
            addInListesGenerales(lst);
        }
        return lst;
    }

    private LienStructurelImpl getLienStructurel(Contexte contexte1, Contexte contexte2) {
        return lienStructurelMap.get(toLongKey(contexte1, contexte2));
    }

    /**
     * Returns null when the pair has no Binome or nothing is recorded for that context. Nothing is
     * created.
     */
    private Binome.LhByContexte getLhByContexte(Descripteur descripteurpere, Descripteur descripteurfils, Contexte contexte) {
        Binome binome = getBinome(descripteurpere, descripteurfils);
        if (binome == null) {
            return null;
        }
        return binome.getLhByContexte(contexte.getCode());
    }

    private Binome.LhByContexte getOrCreateLhByContexte(Descripteur descripteurpere, Descripteur descripteurfils, Contexte contexte) {
        // Creates the Binome and its context entry as needed. Used only on the create path.
        Binome binome = getOrCreateBinome(descripteurpere, descripteurfils);
        return binome.getOrCreateLhByContexte(contexte.getCode());
    }


    /**
     * Key for one descriptor within the structural link of a pair of contexts. l holds the
     * unordered context pair key and i holds the descriptor code.
     */
    class VeryLongKey {

        long l;
        int i;

        VeryLongKey(Contexte ctxt1, Contexte ctxt2, Descripteur desc) {
            l = toLongKey(ctxt1, ctxt2);
            i = desc.getCode();
        }

        /**
         * Only the descriptor code feeds the hash. Triples for the same descriptor over different
         * context pairs share a bucket, and equals tells them apart by l.
         */
        public int hashCode() {
            return i;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof VeryLongKey)) {
                return false;
            }
            VeryLongKey vlk = (VeryLongKey) obj;
            return ((vlk.i == this.i) && (vlk.l == this.l));
        }

    }

    /**
     * All links between one unordered pair of descriptors: at most one symmetric link, plus one
     * LhByContexte for each context that has hierarchical links.
     */
    private class Binome {

        private long longKey;
        private LienSymetriqueImpl lienSymetrique;
        /**
         * Both the map and the list are null until the first hierarchical link.
         * getOrCreateLhByContexte creates them together, and readers treat null as empty.
         */
        private Map<Integer, LhByContexte> lhByContexteMap = null;
        /**
         * Keeps the context entries in creation order for iteration. The map gives lookup by
         * context code.
         */
        private LinkedList<LhByContexte> lhByContexteList;

        private Binome(long longKey) {
            this.longKey = longKey;
        }

        private Binome(Long longKey) {
            this(longKey.longValue());
        }


        private LhByContexte getLhByContexte(int codecontexte) {
            if (lhByContexteMap == null) {
                return null;
            }
            return lhByContexteMap.get(codecontexte);
        }

        /**
         * A new entry goes into both the map and the list, which keeps the two in step.
         */
        private LhByContexte getOrCreateLhByContexte(int codecontexte) {
            if (lhByContexteMap == null) {
                lhByContexteMap = new HashMap<Integer, LhByContexte>();
                lhByContexteList = new LinkedList<LhByContexte>();
            }
            LhByContexte lhByContexte = lhByContexteMap.get(codecontexte);
            if (lhByContexte == null) {
                lhByContexte = new LhByContexte();
                lhByContexteMap.put(codecontexte, lhByContexte);
                lhByContexteList.add(lhByContexte);
            }
            return lhByContexte;
        }

        /**
         * Slots for one context. lhg1 and lhg2 hold the group of the first or second descriptor of
         * the pair key when that descriptor is the father. lh1 and lh2 hold the link in which that
         * descriptor is the child. For example, with key (3, 7), father 3 and child 7: setLhg(3)
         * fills lhg1 and lh2, so getLh(7) and getLhg(3) find them.
         */
        private class LhByContexte {

            private LienHierarchiqueGroupImpl lhg1;
            private LienHierarchiqueGroupImpl lhg2;
            private LienHierarchique lh1;
            private LienHierarchique lh2;


            private LhByContexte() {
            }


            /**
             * PrimUtils.equalsInt1 and equalsInt2 tell which side of the pair key codedesc
             * matches. A code on neither side gives null.
             */
            private LienHierarchiqueGroupImpl getLhg(int codedesc) {
                if (PrimUtils.equalsInt1(longKey, codedesc)) {
                    return lhg1;
                }
                if (PrimUtils.equalsInt2(longKey, codedesc)) {
                    return lhg2;
                }
                return null;
            }

            private LienHierarchique getLh(int codedesc) {
                if (PrimUtils.equalsInt1(longKey, codedesc)) {
                    return lh1;
                }
                if (PrimUtils.equalsInt2(longKey, codedesc)) {
                    return lh2;
                }
                return null;
            }

            /**
             * Clears the father's group slot and the child link slot on the opposite side
             * together, keeping the pairing that setLhg made.
             */
            private LienHierarchiqueGroupImpl removeLhg(int codedesc) {
                LienHierarchiqueGroupImpl lhg = null;
                if (PrimUtils.equalsInt1(longKey, codedesc)) {
                    lhg = lhg1;
                    lhg1 = null;
                    lh2 = null;
                } else if (PrimUtils.equalsInt2(longKey, codedesc)) {
                    lhg = lhg2;
                    lhg2 = null;
                    lh1 = null;
                }
                return lhg;
            }

            /**
             * A code matching neither side of the key leaves every slot unchanged.
             */
            private void setLhg(int codedesc, LienHierarchiqueGroupImpl lhg, LienHierarchique lh) {
                if (PrimUtils.equalsInt1(longKey, codedesc)) {
                    lhg1 = lhg;
                    lh2 = lh;
                } else if (PrimUtils.equalsInt2(longKey, codedesc)) {
                    lhg2 = lhg;
                    lh1 = lh;
                }
            }

        }

    }


    /**
     * The four Mutable lists wrap an ArrayList. add appends even if the link is already there, and
     * remove drops the first equal element, doing nothing when there is none.
     */
    private static class MutableLienStructurelList implements LienStructurelList {

        private final List<LienStructurel> list = new ArrayList<LienStructurel>();

        @Override
        public int getLienStructurelCount() {
            return list.size();
        }

        @Override
        public LienStructurel getLienStructurel(int i) {
            // Out-of-range indexes raise the ArrayList's IndexOutOfBoundsException.
            return list.get(i);
        }

        private void remove(LienStructurel ls) {
            list.remove(ls);
        }

        private void add(LienStructurel ls) {
            list.add(ls);
        }

    }


    private static class MutableLienSymetriqueList implements LienSymetriqueList {

        private final List<LienSymetrique> list = new ArrayList<LienSymetrique>();

        @Override
        public int getLienSymetriqueCount() {
            return list.size();
        }

        @Override
        public LienSymetrique getLienSymetrique(int i) {
            // Index access over insertion order. Out-of-range indexes throw.
            return list.get(i);
        }

        private void remove(LienSymetrique ls) {
            list.remove(ls);
        }

        private void add(LienSymetrique ls) {
            list.add(ls);
        }

    }

    private static class MutableLienHierarchiqueList implements LienHierarchiqueList {

        private final List<LienHierarchique> list = new ArrayList<LienHierarchique>();

        @Override
        public int getLienHierarchiqueCount() {
            return list.size();
        }

        @Override
        public LienHierarchique getLienHierarchique(int i) {
            // Index access over insertion order. Out-of-range indexes throw.
            return list.get(i);
        }

        private void remove(LienHierarchique ls) {
            list.remove(ls);
        }

        private void add(LienHierarchique ls) {
            list.add(ls);
        }

    }

    private static class MutableLienHierarchiqueGroupList implements LienHierarchiqueGroupList {

        private final List<LienHierarchiqueGroup> list = new ArrayList<LienHierarchiqueGroup>();

        @Override
        public int getLienHierarchiqueGroupCount() {
            return list.size();
        }

        @Override
        public LienHierarchiqueGroup getLienHierarchiqueGroup(int i) {
            // Index access over insertion order. Out-of-range indexes throw.
            return list.get(i);
        }

        private void remove(LienHierarchiqueGroup ls) {
            list.remove(ls);
        }

        private void add(LienHierarchiqueGroup ls) {
            list.add(ls);
        }

    }


}
