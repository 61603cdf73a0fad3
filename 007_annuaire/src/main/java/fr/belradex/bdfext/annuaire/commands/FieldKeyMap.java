/*
 * Builds a fixed table that maps each search parameter name to the fields and thesauri it
 * searches. Field lists and thesaurus arrays are parsed from comma-separated literals and stored
 * in one KeyArrays per name, so a name such as localisation can carry both. Recherche looks
 * parameter names up here to turn them into fiche queries. The table is filled only in the
 * constructor.
 */
package fr.belradex.bdfext.annuaire.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.metadata.FieldKey;
import net.ixsavex.util.text.StringUtils;

public class FieldKeyMap {

    /**
     * Keyed by request parameter name. Each value is created on first use by getOrCreateKeyArrays.
     */
    private Map<String, KeyArrays> arrayMap = new HashMap<String, KeyArrays>();

    public FieldKeyMap() {
        initFieldKey("nomprenom", "propriete_personne");
        initFieldKey("organisme", "propriete_orgasigle,propriete_orgadeveloppe");
        initFieldKey("localisation", "propriete_pays,propriete_ville");
        // This is the second entry for localisation: getOrCreateKeyArrays returns the KeyArrays
        // made by the line above, so it gains thesaurus keys and keeps its field list.
        initThesaurusKey("localisation", "thesaurus_geo, thesaurus_continent");
        initThesaurusKey("nomenclature", "thesaurus_nomenclature,thesaurus_reseau, thesaurus_sousreseau");
        initThesaurusKey("motscles", "thesaurus_dph,thesaurus_act,thesaurus_mtd,thesaurus_theme,thesaurus_nomenclature,thesaurus_geo,thesaurus_continent");
    }

    /**
     * Returns null for any name not set up in the constructor, and Recherche then ignores that
     * parameter.
     */
    public KeyArrays getKeyArrays(String name) {
        return arrayMap.get(name);
    }

    private void initFieldKey(String name, String champs) {
        // Each token becomes one FieldKey, in order. Calling this again for the same name would
        // replace the earlier list rather than extend it.
        String[] tokens = StringUtils.getTechnicalTokens(champs, true);
        int length = tokens.length;
        List<FieldKey> fieldKeyList = new ArrayList<FieldKey>();
        for (int i = 0; i < length; i++) {
            fieldKeyList.add(FieldKey.build(tokens[i]));
        }
        KeyArrays keyArrays = getOrCreateKeyArrays(name);
        keyArrays.setFieldKeyList(fieldKeyList);
    }

    private void initThesaurusKey(String name, String champs) {
        // Each token becomes one SubsetKey. A later call for the same name would replace this
        // array.
        String[] tokens = StringUtils.getTechnicalTokens(champs, true);
        int length = tokens.length;
        SubsetKey[] thesaurusKeyArray = new SubsetKey[length];
        for (int i = 0; i < length; i++) {
            thesaurusKeyArray[i] = SubsetKey.build(tokens[i]);
        }
        KeyArrays keyArrays = getOrCreateKeyArrays(name);
        keyArrays.setThesaurusKeyArray(thesaurusKeyArray);
    }

    /**
     * Keeps exactly one KeyArrays per name, so the field and thesaurus setters for the same name
     * fill the same object.
     */
    private KeyArrays getOrCreateKeyArrays(String name) {
        KeyArrays keyArrays = arrayMap.get(name);
        if (keyArrays == null) {
            keyArrays = new KeyArrays();
            arrayMap.put(name, keyArrays);
        }
        return keyArrays;
    }

}
