/*
 * Static helpers shared by the atlas classes for term codes and croisement modes. A term code
 * packs a subset item id and a one-digit term type, and the decoding methods split it back apart.
 * The croisement helpers look for the famille mode, and the fils-removal change drops the fils
 * mode while changing no lien.
 */
package fr.belradex.bdfext.desmoservice.atlas;

import java.util.Collections;
import java.util.List;

import net.fichotheque.croisement.Croisement;
import net.fichotheque.croisement.CroisementChange;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Lien;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.CroisementUtils;

public final class BdfAtlasUtils {

    /**
     * One shared instance; FILSREMOVE_JUNCTIONCHANGE is the same object under a second name.
     */
    public final static CroisementChange FILSREMOVE_CROISEMENTCHANGE = new FilsRemoveCroisementChange();
    public final static CroisementChange FILSREMOVE_JUNCTIONCHANGE = FILSREMOVE_CROISEMENTCHANGE;

    private BdfAtlasUtils() {
    }

    // A term code is the subset item id times ten plus the term type.
    public static int getTermCode(Motcle motcle, short termeType) {
        return motcle.getId() * 10 + termeType;
    }

    /**
     * Int arithmetic, so an id above Integer.MAX_VALUE / 10 wraps around.
     */
    public static int getTermCode(int idsusbet, short termeType) {
        return idsusbet * 10 + termeType;
    }

    /**
     * Returns -1 for codes of 1 or less and for a last digit of 0 or 9; otherwise the last digit,
     * so 423 gives 3.
     */
    public static short getTypeFromTermCode(int code) {
        if (code <= 1) {
            return -1;
        }
        int reste = code % 10;
        if (reste == 0) {
            return -1;
        }
        if (reste == 9) {
            return -1;
        }
        return (short) reste;
    }

    /**
     * Plain division that drops the type digit, so 423 gives 42 whatever its type.
     */
    public static int getIdFromTermCode(int code) {
        return code / 10;
    }

    /**
     * True as soon as one lien carries the empty mode, the same value as BdfAtlas.FAMILLE_MODE.
     */
    public static boolean isFamilleCroisement(Croisement croisement) {
        for (Lien lien : croisement.getLienList()) {
            if (lien.getMode().equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any entry's croisement passes isFamilleCroisement; an empty entry list gives false.
     */
    public static boolean containsFamilleCroisement(Croisements croisements) {
        for (Croisements.Entry entry : croisements.getEntryList()) {
            if (isFamilleCroisement(entry.getCroisement())) {
                return true;
            }
        }
        return false;
    }


    private static class FilsRemoveCroisementChange implements CroisementChange {

        private final List<String> removedModeList;

        private FilsRemoveCroisementChange() {
            removedModeList = Collections.singletonList(BdfAtlas.FILS_MODE);
        }

        @Override
        public List<String> getRemovedModeList() {
            return removedModeList;
        }

        @Override
        public List<Lien> getChangedLienList() {
            return CroisementUtils.EMPTY_LIENLIST;
        }

    }

}
