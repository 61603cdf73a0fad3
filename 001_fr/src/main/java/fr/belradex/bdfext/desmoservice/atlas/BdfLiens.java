/*
 * Rebuilds the hierarchical liens of an atlas from the fichotheque each time they are asked for.
 * getGroups walks the fiches of the lienhierarchique corpus and reads each fiche's junctions to
 * the descripteur and grille thesauri. It turns each usable fiche into a Group holding its Lien
 * objects. The group list, the per-descripteur LienLists and the lien counts all come from that
 * one pass, so nothing is cached and a change in the corpus shows at the next call. Group and Lien
 * point at each other: each Lien reads its pere and contexte from its Group and keeps its own
 * position in it.
 */
package fr.belradex.bdfext.desmoservice.atlas;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.event.LiensListener;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.LienHierarchiqueGroup;
import net.cybenix.atlas.liens.LienHierarchiqueGroupList;
import net.cybenix.atlas.liens.LienHierarchiqueList;
import net.cybenix.atlas.liens.LienStructurelList;
import net.cybenix.atlas.liens.LienSymetriqueList;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.liens.LiensUtils;
import net.cybenix.atlas.structure.Contexte;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.junction.Junctions;
import net.fichotheque.thesaurus.Motcle;

/**
 * The liens of a BdfAtlas, read from the lienhierarchique corpus on each call: a fiche is a group,
 * its descripteur tied in mode "pere" the pere, those tied in mode "fils" the fils (in the order
 * of their ties), its grille motcle the contexte (none: hors grille). Only hierarchical liens are
 * kept: no structural or symmetric ones. Listeners are not kept.
 */
public class BdfLiens implements Liens {

    /**
     * The atlas whose fichotheque, corpus and thesauri are read; it is also returned as the owner
     * atlas of these liens.
     */
    private final BdfAtlas bdfAtlas;

    BdfLiens(BdfAtlas bdfAtlas) {
        this.bdfAtlas = bdfAtlas;
    }

    @Override
    public Atlas getAtlas() {
        return bdfAtlas;
    }

    @Override
    public LienStructurelList getLienStructurelList() {
        return LiensUtils.EMPTY_LIENSTRUCTUREL_LIST;
    }

    @Override
    public LienSymetriqueList getLienSymetriqueList() {
        return LiensUtils.EMPTY_LIENSYMETRIQUE_LIST;
    }

    @Override
    public LienHierarchiqueGroupList getLienHierarchiqueGroupList() {
        // Each call rebuilds the groups from the corpus, so two calls return distinct Group
        // objects for the same data.
        return toGroupList(getGroups());
    }

    /**
     * The liens where the descripteur is fils; the groups where it is pere.
     */
    @Override
    public LienLists getLienLists(Descripteur descripteur) {
        // A null second descripteur makes matches accept any descripteur, so neither list is
        // filtered by a partner.
        return getLienLists(descripteur, null);
    }

    /**
     * From the first descripteur's side: the liens where it is fils of the second, the groups
     * where it is pere of the second.
     */
    @Override
    public LienLists getLienLists(Descripteur descripteur1, Descripteur descripteur2) {
        List<LienHierarchique> lienList = new ArrayList<LienHierarchique>();
        List<Group> groupList = new ArrayList<Group>();
        // One pass over all groups fills both lists. Example: groups G1 (pere A, fils B and C) and
        // G2 (pere B, fils D). For B alone, lienList gets the lien A to B from G1 and groupList
        // gets G2.
        for (Group group : getGroups()) {
            // Terms are compared by code rather than by reference.
            boolean asPere = (group.pere.getCode() == descripteur1.getCode());
            for (Lien lien : group.lienList) {
                if ((lien.fils.getCode() == descripteur1.getCode()) && matches(group.pere, descripteur2)) {
                    lienList.add(lien);
                }
                // The contains test keeps a group from being added once for each of its matching
                // fils.
                if (asPere && matches(lien.fils, descripteur2) && !groupList.contains(group)) {
                    groupList.add(group);
                }
            }
        }
        // With no match, the shared empty constant is returned instead of an InternalLienLists
        // over two empty lists.
        if (lienList.isEmpty() && groupList.isEmpty()) {
            return LiensUtils.EMPTY_LIENLISTS;
        }
        return new InternalLienLists(lienList, groupList);
    }

    @Override
    public LienStructurelList getLienStructurelList(Contexte contexte) {
        return LiensUtils.EMPTY_LIENSTRUCTUREL_LIST;
    }

    /**
     * A descripteur: its liens and groups; any other term: none.
     */
    @Override
    public int getLienCount(Term term) {
        if (!(term instanceof Descripteur)) {
            return 0;
        }
        LienLists lienLists = getLienLists((Descripteur) term);
        // Each call scans the whole corpus through getLienLists. Example: a descripteur that is
        // fils in two liens and pere of one group gives 2 + 1 = 3.
        return lienLists.getLienHierarchiqueList().getLienHierarchiqueCount() + lienLists.getLienHierarchiqueGroupList().getLienHierarchiqueGroupCount();
    }

    @Override
    public void addLiensListener(LiensListener liensListener) {
    }

    @Override
    public void removeLiensListener(LiensListener liensListener) {
    }

    /**
     * A null other stands for any descripteur.
     */
    private static boolean matches(Descripteur descripteur, Descripteur other) {
        return (other == null) || (descripteur.getCode() == other.getCode());
    }

    /**
     * Entries whose motcle is not a descripteur of the atlas are ignored. One entry can count as
     * both pere and fils, since the two modes are tested separately. If several entries carry the
     * pere mode, the last one read becomes the pere.
     */
    private List<Group> getGroups() {
        List<Group> groupList = new ArrayList<Group>();
        for (FicheMeta ficheMeta : bdfAtlas.lienhierarchiqueCorpus.getFicheMetaList()) {
            Descripteur pere = null;
            List<Descripteur> filsList = new ArrayList<Descripteur>();
            for (Junctions.Entry entry : bdfAtlas.fichotheque.getJunctions(ficheMeta, bdfAtlas.descripteurThesaurus).getEntryList()) {
                Descripteur descripteur = bdfAtlas.getBdfDescripteur((Motcle) entry.getSubsetItem());
                if (descripteur == null) {
                    continue;
                }
                if (entry.getLienByMode(BdfAtlas.PERE_MODE) != null) {
                    pere = descripteur;
                }
                if (entry.getLienByMode(BdfAtlas.FILS_MODE) != null) {
                    filsList.add(descripteur);
                }
            }
            // A fiche without a pere or without any fils yields no group.
            if ((pere == null) || filsList.isEmpty()) {
                continue;
            }
            Contexte contexte = null;
            // Only the first grille motcle tied to the fiche is used. A motcle that is not a
            // contexte of the atlas falls back to hors grille, like a fiche with none.
            Motcle contexteMotcle = (Motcle) bdfAtlas.fichotheque.getJunctions(ficheMeta, bdfAtlas.grilleThesaurus).getFirstSubsetItem();
            if (contexteMotcle != null) {
                contexte = bdfAtlas.getBdfContexte(contexteMotcle);
            }
            if (contexte == null) {
                contexte = bdfAtlas.getStructure().getSpecialContexte((short) 5);
            }
            groupList.add(new Group(pere, contexte, filsList));
        }
        return groupList;
    }

    /**
     * The returned list is a view over the given list with no copy. An index out of range fails in
     * List.get.
     */
    private static LienHierarchiqueGroupList toGroupList(List<Group> groupList) {
        return new LienHierarchiqueGroupList() {
            @Override
            public int getLienHierarchiqueGroupCount() {
                return groupList.size();
            }

            @Override
            public LienHierarchiqueGroup getLienHierarchiqueGroup(int index) {
                return groupList.get(index);
            }
        };
    }


    /**
     * Holds the two lists found by getLienLists; each getter wraps them in a fresh view.
     */
    private static class InternalLienLists implements LienLists {

        private final List<LienHierarchique> lienList;
        private final List<Group> groupList;

        private InternalLienLists(List<LienHierarchique> lienList, List<Group> groupList) {
            this.lienList = lienList;
            this.groupList = groupList;
        }

        @Override
        public LienHierarchiqueList getLienHierarchiqueList() {
            return new LienHierarchiqueList() {
                @Override
                public int getLienHierarchiqueCount() {
                    return lienList.size();
                }

                @Override
                public LienHierarchique getLienHierarchique(int index) {
                    return lienList.get(index);
                }
            };
        }

        @Override
        public LienStructurelList getLienStructurelList() {
            return LiensUtils.EMPTY_LIENSTRUCTUREL_LIST;
        }

        @Override
        public LienSymetriqueList getLienSymetriqueList() {
            return LiensUtils.EMPTY_LIENSYMETRIQUE_LIST;
        }

        @Override
        public LienHierarchiqueGroupList getLienHierarchiqueGroupList() {
            return toGroupList(groupList);
        }

    }


    /**
     * Its liens are built in the constructor in the order of filsList, which follows the order of
     * the fiche's junction entries.
     */
    private static class Group implements LienHierarchiqueGroup {

        private final Descripteur pere;
        private final Contexte contexte;
        private final List<Lien> lienList = new ArrayList<Lien>();

        private Group(Descripteur pere, Contexte contexte, List<Descripteur> filsList) {
            this.pere = pere;
            this.contexte = contexte;
            for (Descripteur fils : filsList) {
                // lienList.size() read before the add gives 0, 1, 2 and so on: the position the
                // new lien takes.
                lienList.add(new Lien(this, fils, lienList.size()));
            }
        }

        @Override
        public Descripteur getDescripteurPere() {
            return pere;
        }

        @Override
        public Contexte getContexte() {
            return contexte;
        }

        @Override
        public int getLienHierarchiqueCount() {
            return lienList.size();
        }

        @Override
        public LienHierarchique getLienHierarchique(int index) {
            return lienList.get(index);
        }

    }


    /**
     * Pere and contexte are read through the group, so a lien always agrees with the group that
     * holds it.
     */
    private static class Lien implements LienHierarchique {

        private final Group group;
        private final Descripteur fils;
        private final int index;

        private Lien(Group group, Descripteur fils, int index) {
            this.group = group;
            this.fils = fils;
            this.index = index;
        }

        @Override
        public Descripteur getDescripteurPere() {
            return group.pere;
        }

        @Override
        public Descripteur getDescripteurFils() {
            return fils;
        }

        @Override
        public Contexte getContexte() {
            return group.contexte;
        }

        @Override
        public LienHierarchiqueGroup getLienHierarchiqueGroup() {
            return group;
        }

        @Override
        public int getLienHierarchiqueIndex() {
            return index;
        }

    }

}
