package fr.belradex.bdfext.desmography.atlas;

import net.fichotheque.thesaurus.Motcle;


/**
 * Where a term already stands in the structure of an atlas.
 */
public final class AtlasTests {

    private AtlasTests() {
    }

    /**
     * In grids: a grid, or the subsector of a grid or sector.
     */
    public static boolean isInGrids(Atlas atlas, Motcle term) {
        // Only the inferior side counts. A term that is only a superior of such relations is not
        // in grids.
        return (!AtlasUtils.getRelationList(atlas, term, "inferior", "grids").isEmpty())
                || (!AtlasUtils.getRelationList(atlas, term, "inferior", "subsectors").isEmpty());
    }

    /**
     * In families: a root family or the subfamily of a family.
     */
    public static boolean isInFamilies(Atlas atlas, Motcle term) {
        // The same rule applies here: only the inferior side counts.
        return (!AtlasUtils.getRelationList(atlas, term, "inferior", "rootfamilies").isEmpty())
                || (!AtlasUtils.getRelationList(atlas, term, "inferior", "subfamilies").isEmpty());
    }

}
