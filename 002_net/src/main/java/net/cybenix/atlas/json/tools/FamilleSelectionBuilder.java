package net.cybenix.atlas.json.tools;

import java.util.ArrayList;
import java.util.List;

import net.cybenix.atlas.json.api.FamilleSelection;
import net.cybenix.atlas.structure.Contexte;

/**
 * Builds a FamilleSelection: familles in the order they are added (a famille added twice stays
 * at its first place, recursive if either addition was), with or without the sans famille.
 */
public class FamilleSelectionBuilder {

    private final List<Contexte> familleList = new ArrayList<Contexte>();
    private final List<Boolean> recursiveList = new ArrayList<Boolean>();
    private boolean withSansfamille = false;

    public FamilleSelectionBuilder() {
    }

    public void setWithSansfamille(boolean withSansfamille) {
        this.withSansfamille = withSansfamille;
    }

    /**
     * recursive: the famille's sub-familles come with it.
     */
    public void addFamille(Contexte famille, boolean recursive) {
        // The lookup uses equals and is linear in the number of familles already added.
        int index = familleList.indexOf(famille);
        if (index == -1) {
            familleList.add(famille);
            recursiveList.add(recursive);
        } else if (recursive) {
            recursiveList.set(index, true);
        }
    }

    public FamilleSelection toFamilleSelection() {
        // The lists are copied into arrays, so later additions do not change a selection that was
        // already built.
        Contexte[] familles = familleList.toArray(new Contexte[0]);
        Boolean[] recursives = recursiveList.toArray(new Boolean[0]);
        boolean sansfamille = withSansfamille;
        return new FamilleSelection() {

            @Override
            public boolean isWithSansfamille() {
                return sansfamille;
            }

            @Override
            public int getFamilleCount() {
                return familles.length;
            }

            @Override
            public Contexte getFamille(int idx) {
                return familles[idx];
            }

            @Override
            public boolean isRecursive(int idx) {
                return recursives[idx];
            }

        };
    }

}
