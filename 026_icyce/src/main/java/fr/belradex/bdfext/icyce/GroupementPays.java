/*
 * Groups conference fiches by country. Each of the three constructors picks its fiches and feeds
 * them one by one to add: all fiches of the corpus, the fiches crossed with a par-langue motcle,
 * or a user's conferences in that user's order. add keys the groups by the country's string form
 * in a LinkedHashMap. That map fixes the group order, while the fiche order inside a group follows
 * the order of the add calls. The index-based getters read from that map.
 */
package fr.belradex.bdfext.icyce;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Pays;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.FicheUtils;

/**
 * Conference fiches grouped by their country (field IcyceUtils.PAYS_FIELDKEY), countries in the
 * order of their first fiche; a fiche without a country is left out.
 */
public class GroupementPays {

    private final Corpus corpus;
    /**
     * The key is pays.getCountry().toString(). The stored PaysItem keeps the Pays of the first
     * fiche seen for that country.
     */
    private final Map<String, PaysItem> paysItemMap = new LinkedHashMap<String, PaysItem>();

    /**
     * Every conference.
     */
    public GroupementPays(Fichotheque fichotheque) {
        this.corpus = IcyceUtils.getConfCorpus(fichotheque);
        for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
            add(ficheMeta);
        }
    }

    /**
     * The conferences linked to a motcle of the par-langue thesaurus.
     */
    public GroupementPays(Fichotheque fichotheque, Motcle parLangueMotcle) {
        this.corpus = IcyceUtils.getConfCorpus(fichotheque);
        // Each entry's subset item is a fiche of the conference corpus, which is why the cast to
        // FicheMeta below holds.
        Croisements croisements = fichotheque.getCroisements(parLangueMotcle, corpus);
        for (Croisements.Entry entry : croisements.getEntryList()) {
            add((FicheMeta) entry.getSubsetItem());
        }
    }

    /**
     * The conferences of a user.
     */
    public GroupementPays(Fichotheque fichotheque, IcyceUser icyceUser) {
        this.corpus = IcyceUtils.getConfCorpus(fichotheque);
        for (int i = 0, count = icyceUser.getConferenceCount(); i < count; i++) {
            // Ids come from IcyceUser, taken from this same corpus, so the order follows the
            // user's conference list.
            add(corpus.getFicheMetaById(icyceUser.getConferenceId(i)));
        }
    }

    private void add(FicheMeta ficheMeta) {
        Object value = FicheUtils.getValue(ficheMeta, IcyceUtils.PAYS_FIELDKEY);
        // A null value or a value of another type fails instanceof, so that fiche is silently left
        // out.
        if (value instanceof Pays) {
            Pays pays = (Pays) value;
            // For fiches A(FR), B(DE), C(FR), the map becomes FR=[A, C] and DE=[B], and
            // getPaysItem(0) is the FR group.
            paysItemMap.computeIfAbsent(pays.getCountry().toString(), k -> new PaysItem(pays)).ficheMetaList.add(ficheMeta);
        }
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public int getPaysCount() {
        return paysItemMap.size();
    }

    public PaysItem getPaysItem(int index) {
        // Builds a new list of the groups on each call. The index must lie in 0 to
        // getPaysCount()-1, or get throws IndexOutOfBoundsException.
        return new ArrayList<PaysItem>(paysItemMap.values()).get(index);
    }


    public static class PaysItem {

        private final Pays pays;
        private final List<FicheMeta> ficheMetaList = new ArrayList<FicheMeta>();

        private PaysItem(Pays pays) {
            this.pays = pays;
        }

        public Pays getPays() {
            return pays;
        }

        public int getFicheMetaCount() {
            return ficheMetaList.size();
        }

        public FicheMeta getFicheMeta(int index) {
            return ficheMetaList.get(index);
        }

    }

}
