package net.cybenix.atlas.liens;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.event.LiensListener;
import net.cybenix.atlas.structure.Contexte;

/**
 * All links of an atlas, in general lists and by term.
 */
public interface Liens {

    public Atlas getAtlas();

    public LienStructurelList getLienStructurelList();

    public LienSymetriqueList getLienSymetriqueList();

    public LienHierarchiqueGroupList getLienHierarchiqueGroupList();

    /**
     * Every kind of link the descripteur takes part in, split into the four lists of LienLists.
     */
    public LienLists getLienLists(Descripteur descripteur);

    /**
     * The links between two descripteurs, seen from descripteur1's side.
     */
    public LienLists getLienLists(Descripteur descripteur1, Descripteur descripteur2);

    public LienStructurelList getLienStructurelList(Contexte contexte);

    /**
     * Takes a Term, so it applies to contextes as well as descripteurs.
     */
    public int getLienCount(Term term);

    public void addLiensListener(LiensListener liensListener);

    public void removeLiensListener(LiensListener liensListener);


    /**
     * The four kinds of lists held for a term.
     */
    public interface LienLists {

        public LienHierarchiqueList getLienHierarchiqueList();

        public LienStructurelList getLienStructurelList();

        public LienSymetriqueList getLienSymetriqueList();

        public LienHierarchiqueGroupList getLienHierarchiqueGroupList();

    }

}
