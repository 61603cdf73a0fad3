package fr.belradex.bdfext.desmoservice.atlas;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.ContexteList;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.structure.StructureUtils;
import net.fichotheque.thesaurus.Motcle;

/**
 * A contexte: a motcle with a parent in the grille thesaurus (type 3) or the famille thesaurus
 * (type 4, a famille). Its idctxt is its idalpha without the idalpha of its grille (the root
 * motcle) and a slash.
 */
public class BdfContexte extends BdfTerm implements Contexte {

    /**
     * Built by BdfAtlas with the type (3 for a contexte of a grille, 4 for a famille) and the code
     * it computed.
     */
    BdfContexte(BdfAtlas bdfAtlas, Motcle motcle, short type, int code) {
        super(bdfAtlas, motcle, type, code);
    }

    @Override
    public ContexteList getChildren() {
        return toContexteList(bdfAtlas, motcle.getChildList());
    }

    /**
     * Null for a first-level contexte (its parent motcle is the grille).
     */
    @Override
    public Contexte getParent() {
        Motcle parent = motcle.getParent();
        // The parent is never null here, since a contexte always has one. A parent without a
        // parent is the grille itself, not a contexte.
        if (parent.getParent() == null) {
            return null;
        }
        return bdfAtlas.getBdfContexte(parent);
    }

    @Override
    public int getChildIndex() {
        // The index counts all the children of the parent motcle, including motcles that give no
        // contexte.
        return motcle.getParent().getChildList().indexOf(motcle);
    }

    @Override
    public String getIdctxt() {
        // For example, a grille idalpha "p_eau" (5 characters) and a motcle "p_eau/1.2" give
        // substring(6), which is "1.2".
        return motcle.getIdalpha().substring(getRoot().getIdalpha().length() + 1);
    }

    @Override
    public Grille getGrille() {
        return bdfAtlas.getBdfGrille(getRoot());
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Walks up to the top motcle, which is the grille motcle for a contexte and the famille root
     * for a famille.
     */
    private Motcle getRoot() {
        Motcle root = motcle;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    /**
     * The contextes of the motcles that belong to the atlas, in their order.
     */
    static ContexteList toContexteList(BdfAtlas bdfAtlas, List<Motcle> motcleList) {
        List<Contexte> list = new ArrayList<Contexte>();
        for (Motcle child : motcleList) {
            BdfContexte contexte = bdfAtlas.getBdfContexte(child);
            // Motcles that give no contexte of this atlas are left out, so positions here can
            // differ from the motcle child list.
            if (contexte != null) {
                list.add(contexte);
            }
        }
        return StructureUtils.toContexteList(list.toArray(new Contexte[list.size()]));
    }

}
