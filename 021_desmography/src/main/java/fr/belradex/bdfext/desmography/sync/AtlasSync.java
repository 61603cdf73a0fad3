package fr.belradex.bdfext.desmography.sync;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.util.localisation.Lang;


/**
 * A sync document read: the terms of the source atlas (id, labels) and its relations (type and
 * liens of term ids by mode).
 */
public class AtlasSync {

    /**
     * Terms and relations keep the order of the document, and AtlasSyncEngine applies them in that
     * order.
     */
    private final List<SyncTerm> termList = new ArrayList<SyncTerm>();
    private final List<SyncRelation> relationList = new ArrayList<SyncRelation>();

    /**
     * Package-private, so only AtlasSyncUtils.read fills one.
     */
    AtlasSync() {
    }

    public List<SyncTerm> getTermList() {
        return termList;
    }

    public List<SyncRelation> getRelationList() {
        return relationList;
    }


    public static class SyncTerm {

        private final int id;
        private final Map<Lang, String> labelMap = new LinkedHashMap<Lang, String>();

        SyncTerm(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public Map<Lang, String> getLabelMap() {
            return labelMap;
        }

    }


    public static class SyncRelation {

        private final String type;
        /**
         * Each lien is a two-cell array: the term id as text, then the mode. The id is parsed only
         * when the lien is applied.
         */
        private final List<String[]> lienList = new ArrayList<String[]>();

        SyncRelation(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Each lien: the term id, then the mode.
         */
        public List<String[]> getLienList() {
            return lienList;
        }

    }

}
