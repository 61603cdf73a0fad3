/*
 * Immutable key for a ligne, built from an alias and an id. Only its string form decides equality
 * and hashing. New instances come only from the static get methods, which return the cached
 * instance when one with the same key string already exists. Every constructed key registers
 * itself in a shared map.
 */
package fr.belradex.bdfext.scarabe.api.core;

import java.util.HashMap;
import java.util.Map;

public final class LigneKey {

    /**
     * Shared by all callers. Writes go through the synchronized intern method.
     */
    private final static Map<String, LigneKey> internMap = new HashMap<String, LigneKey>();
    private final String keyString;
    private final String alias;
    private final int id;
    /**
     * Holds the flag passed to get, even for aliases other than avance.
     */
    private final boolean soldeAvance;

    private LigneKey(String keyString, String alias, int id, boolean soldeAvance) {
        this.keyString = keyString;
        this.alias = alias;
        this.id = id;
        this.soldeAvance = soldeAvance;
        // Registration happens in the constructor, so every key built by get is found by later
        // lookups.
        intern(this);
    }

    public String getAlias() {
        return alias;
    }

    public int getId() {
        return id;
    }

    public boolean isSoldeAvance() {
        return soldeAvance;
    }

    @Override
    public int hashCode() {
        return keyString.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (other.getClass() != this.getClass()) {
            return false;
        }
        LigneKey otherLigneKey = (LigneKey) other;
        // Compares keyString only, which keeps equals consistent with hashCode.
        return otherLigneKey.keyString.equals(this.keyString);
    }

    @Override
    public String toString() {
        return keyString;
    }

    private static synchronized void intern(LigneKey ligneKey) {
        internMap.put(ligneKey.keyString, ligneKey);
    }

    public static LigneKey get(String alias, int id) {
        return get(alias, id, false);
    }

    public static LigneKey get(String alias, int id, boolean forcedSoldeAvance) {
        String key;
        // The "_f" suffix applies only to the avance alias. For example, get("avance", 12, true)
        // builds "avance_12_f", while get("depense", 12, true) builds "depense_12".
        if ((forcedSoldeAvance) && (alias.equals(CoreAlias.AVANCE))) {
            key = alias + "_" + id + "_f";
        } else {
            key = alias + "_" + id;
        }
        LigneKey current = internMap.get(key);
        if (current != null) {
            return current;
        }
        // When no cached key exists, the constructor builds one and registers it in internMap.
        return new LigneKey(key, alias, id, forcedSoldeAvance);
    }

}
