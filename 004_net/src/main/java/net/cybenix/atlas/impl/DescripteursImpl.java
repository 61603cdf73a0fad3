/*
 * Keeps the descripteurs of one atlas, each indexed by its Iddesc in descripteurMap and also held
 * in the FamilleList of its current famille, keyed by that contexte's code. The nested editor
 * creates, moves and removes descripteurs. Each edit updates, in step, descripteurMap, the famille
 * lists, the term coder and the descripteur's own famille and familleList fields, and then
 * notifies the listeners. One SubsetName per string part tracks the int parts already used, so
 * that an int part of -2 can be answered with the next free number.
 */
package net.cybenix.atlas.impl;

import java.util.HashMap;
import java.util.Map;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.DescripteurList;
import net.cybenix.atlas.descripteurs.Descripteurs;
import net.cybenix.atlas.descripteurs.DescripteursEditor;
import net.cybenix.atlas.descripteurs.DescripteursUtils;
import net.cybenix.atlas.descripteurs.ExistingIddescException;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.descripteurs.UnremovableDescripteurException;
import net.cybenix.atlas.event.DescripteurEvent;
import net.cybenix.atlas.event.DescripteursListener;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.InvalidContexteException;
import net.cybenix.atlas.structure.StructureUtils;
import net.ixsavex.util.collections.ArrayUtils;

/**
 * Implémentation de Descripteurs.
 */
class DescripteursImpl implements Descripteurs {

    /**
     * Looked up by getDescripteurByIddesc; createDescripteur refuses an Iddesc already present
     * here.
     */
    private final Map<Iddesc, Descripteur> descripteurMap = new HashMap<Iddesc, Descripteur>();
    /**
     * Filled lazily by getIddesc, one entry per non-empty string part; the empty string part uses
     * defaultSubsetName instead.
     */
    private final Map<String, SubsetName> subsetNameMap = new HashMap<String, SubsetName>();
    private final SubsetName defaultSubsetName = new SubsetName("");
    private final Atlas atlas;
    private final TermCoder termCoder;
    /**
     * Lists are created lazily by setFamille. A list that becomes empty stays in the map.
     */
    private final Map<Integer, FamilleList> familleMap = new HashMap<Integer, FamilleList>();
    private final Contexte sansfamilleContexte;
    private final FamilleList sansfamilleList;
    /**
     * The array is replaced by a new one on add and remove rather than grown in place.
     */
    private DescripteursListener[] descripteursListeners = new DescripteursListener[0];
    private final DescripteursEditor descripteursEditor = new DescripteursEditorImpl();


    DescripteursImpl(Atlas atlas, TermCoder termCoder) {
        this.atlas = atlas;
        this.termCoder = termCoder;
        this.sansfamilleContexte = StructureUtils.getSansfamilleContexte(atlas.getStructure());
        this.sansfamilleList = new FamilleList();
        // Registered up front because createDescripteur adds every new descripteur straight to
        // sansfamilleList.
        familleMap.put(sansfamilleContexte.getCode(), sansfamilleList);
    }

    @Override
    public Atlas getAtlas() {
        return atlas;
    }

    @Override
    public void addDescripteursListener(DescripteursListener descripteursListener) {
        descripteursListeners = (DescripteursListener[]) ArrayUtils.addUnique(descripteursListeners, descripteursListener, new DescripteursListener[descripteursListeners.length + 1]);
    }

    @Override
    public void removeDescripteursListener(DescripteursListener descripteursListener) {
        // Without this guard an empty array would ask for a buffer of length -1, and Java throws
        // NegativeArraySizeException for that.
        if (descripteursListeners.length > 0) {
            descripteursListeners = (DescripteursListener[]) ArrayUtils.removeUnique(descripteursListeners, descripteursListener, new DescripteursListener[descripteursListeners.length - 1]);
        }
    }

    @Override
    public Descripteur getDescripteurByIddesc(Iddesc iddesc) {
        return descripteurMap.get(iddesc);
    }

    @Override
    public DescripteurList getInFamilleDescripteurList(Contexte famille) {
        // An unknown famille code yields the shared empty list, never null.
        DescripteurList liste = familleMap.get(famille.getCode());
        if (liste == null) {
            return DescripteursUtils.EMPTY_DESCRIPTEUR_LIST;
        } else {
            return liste;
        }
    }

    DescripteursEditor getDescripteursEditor() {
        return descripteursEditor;
    }

    /**
     * This method and the two fire methods below return early without building an event when
     * nobody listens.
     */
    void fireFamilleChanged(Descripteur descripteur, Contexte oldFamille) {
        int length = descripteursListeners.length;
        if (length == 0) {
            return;
        }
        DescripteurEvent descripteurEvent = new DescripteurEvent(descripteur, oldFamille);
        for (int i = 0; i < length; i++) {
            descripteursListeners[i].familleChanged(descripteurEvent);
        }
    }

    void fireDescripteurCreated(Descripteur descripteur) {
        int length = descripteursListeners.length;
        if (length == 0) {
            return;
        }
        DescripteurEvent descripteurEvent = new DescripteurEvent(descripteur);
        for (int i = 0; i < length; i++) {
            descripteursListeners[i].descripteurCreated(descripteurEvent);
        }
    }

    void fireDescripteurRemoved(Descripteur descripteur, Contexte oldFamille) {
        int length = descripteursListeners.length;
        if (length == 0) {
            return;
        }
        DescripteurEvent descripteurEvent = new DescripteurEvent(descripteur, oldFamille);
        for (int i = 0; i < length; i++) {
            descripteursListeners[i].descripteurRemoved(descripteurEvent);
        }
    }

    /**
     * Both a foreign Descripteur implementation (ClassCastException) and a DescripteurImpl of
     * another DescripteursImpl end in the same IllegalArgumentException.
     */
    private DescripteurImpl testDescripteur(Descripteur descripteur, String argument) throws IllegalArgumentException {
        try {
            DescripteurImpl defdescripteur = (DescripteurImpl) descripteur;
            if (defdescripteur.getDescripteurs() != this) {
                throw new IllegalArgumentException(argument + " argument does not come from this descripteurs");
            }
            return defdescripteur;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException(argument + " argument does not come from this descripteurs");
        }
    }

    /**
     * The checks run in order: is a famille or sansfamille, is active, belongs to this atlas. The
     * first failure decides which exception is thrown.
     */
    private void testFamille(Contexte contexte, String argument) throws IllegalArgumentException, InvalidContexteException {
        if (!StructureUtils.isFamilleOrSansfamille(contexte)) {
            throw new InvalidContexteException();
        }
        if (!contexte.isActive()) {
            throw new InvalidContexteException("Famille is not active");
        }
        if (contexte.getAtlas() != atlas) {
            throw new IllegalArgumentException(argument + " argument does not come from this atlas");
        }
    }

    /**
     * An intPart of -1 means stringPart is a full identifier to parse. A parsed Iddesc without an
     * int part is returned as is and touches no SubsetName. Otherwise the call goes through
     * SubsetName so that its counter sees the int part. Example: ("abc", -2) gives abc 1 and the
     * counter becomes 2. ("abc", 5) then gives abc 5 and the counter becomes 6, so the next -2
     * yields abc 6.
     */
    private Iddesc getIddesc(String stringPart, int intPart) {
        if (intPart == -1) {
            Iddesc iddesc = Iddesc.parse(stringPart);
            if (!iddesc.hasIntPart()) {
                return iddesc;
            }
            stringPart = iddesc.getStringPart();
            intPart = iddesc.getIntPart();
        }
        SubsetName subsetName;
        if (stringPart.length() == 0) {
            subsetName = defaultSubsetName;
        } else {
            subsetName = subsetNameMap.get(stringPart);
            if (subsetName == null) {
                subsetName = new SubsetName(stringPart);
                subsetNameMap.put(stringPart, subsetName);
            }
        }
        return subsetName.getIddesc(intPart);
    }


    private class DescripteursEditorImpl implements DescripteursEditor {

        DescripteursEditorImpl() {

        }

        @Override
        public Descripteur createDescripteur(String stringPart, int intPart) throws ExistingIddescException {
            // A null string part is treated as empty, so the default SubsetName is used.
            if (stringPart == null) {
                stringPart = "";
            }
            Iddesc iddesc = getIddesc(stringPart, intPart);
            // The duplicate check comes before termCoder.getNewCode, so a refused creation never
            // asks for a code.
            if (descripteurMap.containsKey(iddesc)) {
                throw new ExistingIddescException(iddesc);
            }
            int newCode = termCoder.getNewCode();
            DescripteurImpl defdesc = new DescripteurImpl(newCode, iddesc);
            // A new descripteur always starts in the sansfamille contexte and list.
            defdesc.famille = sansfamilleContexte;
            sansfamilleList.addDescripteur(defdesc);
            descripteurMap.put(iddesc, defdesc);
            termCoder.setTerm(newCode, defdesc);
            fireDescripteurCreated(defdesc);
            return defdesc;
        }

        @Override
        public void removeDescripteur(Descripteur descripteur) throws UnremovableDescripteurException {
            DescripteurImpl defaultDescripteur = testDescripteur(descripteur, "descripteur");
            // A descripteur still counted by the atlas liens cannot be removed.
            if (atlas.getLiens().getLienCount(descripteur) > 0) {
                throw new UnremovableDescripteurException();
            }
            // The term code is unmapped first. Then the famille links and the Iddesc entry are
            // dropped, so the descripteur is left reachable from none of these structures.
            termCoder.setTerm(defaultDescripteur.getCode(), null);
            Contexte oldFamille = defaultDescripteur.famille;
            defaultDescripteur.familleList.removeDescripteur(defaultDescripteur);
            defaultDescripteur.familleList = null;
            defaultDescripteur.famille = null;
            descripteurMap.remove(defaultDescripteur.getIddesc());
            // The descripteur's famille is already null at this point, so the old one travels in
            // the event.
            fireDescripteurRemoved(defaultDescripteur, oldFamille);
        }

        @Override
        public Descripteurs getDescripteurs() {
            return DescripteursImpl.this;
        }

        @Override
        public boolean setFamille(Descripteur descripteur, Contexte famille) throws InvalidContexteException {
            // A null famille means moving the descripteur back to sansfamille.
            if (famille != null) {
                testFamille(famille, "famille");
            } else {
                famille = StructureUtils.getSansfamilleContexte(atlas.getStructure());
            }
            DescripteurImpl defdesc = testDescripteur(descripteur, "descripteur");
            Contexte oldFamille = defdesc.famille;
            // Returns false and fires nothing when the famille does not change.
            if (oldFamille.equals(famille)) {
                return false;
            }
            defdesc.familleList.removeDescripteur(defdesc);
            // The target list is looked up by contexte code and created on first use.
            FamilleList familleList = familleMap.get(famille.getCode());
            if (familleList == null) {
                familleList = new FamilleList();
                familleMap.put(famille.getCode(), familleList);
            }
            familleList.addDescripteur(defdesc);
            defdesc.famille = famille;
            // The event carries the previous famille, since defdesc.famille already holds the new
            // one.
            DescripteursImpl.this.fireFamilleChanged(defdesc, oldFamille);
            return true;
        }
    }


    /**
     * famille and familleList are written only by the enclosing class. Both are null once the
     * descripteur has been removed.
     */
    private class DescripteurImpl extends TermImpl implements Descripteur {

        private Contexte famille;
        private final Iddesc iddesc;
        private FamilleList familleList;

        DescripteurImpl(int code, Iddesc iddesc) {
            super(code);
            this.iddesc = iddesc;
        }

        @Override
        public Atlas getAtlas() {
            return atlas;
        }

        @Override
        public Descripteurs getDescripteurs() {
            return DescripteursImpl.this;
        }

        @Override
        public Contexte getFamille() {
            return famille;
        }

        @Override
        public Iddesc getIddesc() {
            return iddesc;
        }

        @Override
        public short getTermType() {
            // term type of a descripteur
            return 1;
        }
    }


    /**
     * A growable array that keeps descripteurs in insertion order. It starts with 16 slots and
     * doubles when full.
     */
    private static class FamilleList implements DescripteurList {

        private DescripteurImpl[] descripteurs;
        private int size = 0;

        private FamilleList() {
            descripteurs = new DescripteurImpl[16];
        }

        /**
         * Searches linearly with equals and does nothing if the descripteur is absent. Later
         * entries shift left by one, and the vacated last slot is nulled so no stale reference
         * remains.
         */
        private void removeDescripteur(DescripteurImpl defdesc) {
            int index = -1;
            for (int i = 0; i < size; i++) {
                if (descripteurs[i].equals(defdesc)) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return;
            }
            for (int i = index; i < (size - 1); i++) {
                DescripteurImpl d = descripteurs[i + 1];
                descripteurs[i] = d;
            }
            size--;
            descripteurs[size] = null;
            // Clears the back link so the descripteur no longer points at this list.
            defdesc.familleList = null;
        }

        private void addDescripteur(DescripteurImpl defdesc) {
            // Example: adding the 17th descripteur copies the 16 existing ones into a 32-slot
            // array.
            if (descripteurs.length == size) {
                DescripteurImpl[] nv = new DescripteurImpl[size * 2];
                System.arraycopy(descripteurs, 0, nv, 0, size);
                descripteurs = nv;
            }
            // The back link lets removeDescripteur and setFamille find the current list directly
            // from the descripteur.
            defdesc.familleList = this;
            descripteurs[size] = defdesc;
            size++;
        }

        @Override
        public Descripteur getDescripteur(int index) {
            // Bounds are checked against size, not the array length, so unused slots are never
            // exposed.
            if ((index >= 0) && (index < size)) {
                return descripteurs[index];
            } else {
                throw new IndexOutOfBoundsException();
            }
        }

        @Override
        public int getDescripteurCount() {
            return size;
        }

    }


    /**
     * availableIntpart is one more than the highest int part handed out or explicitly requested
     * for this string part, starting at 1.
     */
    private static class SubsetName {

        private final String stringPart;
        private int availableIntpart = 1;

        private SubsetName(String stringPart) {
            this.stringPart = stringPart;
        }

        private void updateAvailableIntPart(int number) {
            // Only ever raises the counter. Example: a counter of 6 followed by a request for 3
            // stays at 6.
            availableIntpart = Math.max(availableIntpart, (number + 1));
        }

        private Iddesc getIddesc(int intPart) {
            Iddesc iddesc;
            // -2 asks for the next available int part
            if (intPart == -2) {
                iddesc = new Iddesc(stringPart, availableIntpart);
                availableIntpart++;
            } else {
                iddesc = new Iddesc(stringPart, intPart);
                updateAvailableIntPart(intPart);
            }
            return iddesc;
        }

    }

}
