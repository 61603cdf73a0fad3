/*
 * Builds a Banques collection from the first-level keywords of the thesaurus aliased "banque".
 * Each keyword becomes a Banque through BanqueBuilder.init. init fills a list and a map in the
 * same loop and hands both to InternalBanques, which serves positional access from the array and
 * lookup from the map keyed by getCodeBanque. The shared EMPTY_BANQUES instance stands for a
 * collection with no banks.
 */
package fr.belradex.bdfext.scarabe.tools.core;

import fr.belradex.bdfext.scarabe.api.core.Banque;
import fr.belradex.bdfext.scarabe.api.core.Banques;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;

public class BanquesBuilder {

    public final static Banques EMPTY_BANQUES;

    private BanquesBuilder() {
    }

    /**
     * Banks keep the order of getFirstLevelList. withErrors becomes true as soon as any one bank
     * reports hasError. If two keywords yield the same code, the list keeps both but the map keeps
     * only the later one.
     */
    public static Banques init(AliasHolder coreAliasHolder) {
        boolean withErrors = false;
        Map<String, Banque> banqueMap = new HashMap<String, Banque>();
        List<Banque> banqueList = new ArrayList<Banque>();
        Thesaurus banqueThesaurus = coreAliasHolder.getThesaurus("banque");
        for (Motcle motcle : banqueThesaurus.getFirstLevelList()) {
            Banque banque = BanqueBuilder.init(motcle, coreAliasHolder);
            banqueList.add(banque);
            banqueMap.put(banque.getCodeBanque(), banque);
            if (banque.hasError()) {
                withErrors = true;
            }
        }
        Banque[] array = (Banque[]) banqueList.toArray(new Banque[banqueList.size()]);
        return new InternalBanques(array, banqueMap, withErrors);
    }


    /**
     * The list view comes from AbstractList with only size and get overridden, so add, remove and
     * set throw UnsupportedOperationException.
     */
    private static class InternalBanques extends AbstractList<Banque> implements Banques {

        private final Map<String, Banque> banqueMap;
        private final Banque[] array;
        private final boolean withErrors;

        private InternalBanques(Banque[] array, Map<String, Banque> banqueMap, boolean withErrors) {
            this.array = array;
            this.banqueMap = banqueMap;
            this.withErrors = withErrors;
        }

        @Override
        public Banque getBanqueByIdalpha(String idalpha) {
            return banqueMap.get(idalpha);
        }

        @Override
        public int size() {
            return array.length;
        }

        @Override
        public Banque get(int i) {
            return array[i];
        }

        @Override
        public boolean isWithErrors() {
            return withErrors;
        }

    }


    static {
        Map<String, Banque> banqueMap = Collections.emptyMap();
        EMPTY_BANQUES = new InternalBanques(new Banque[0], banqueMap, false);
    }

}
