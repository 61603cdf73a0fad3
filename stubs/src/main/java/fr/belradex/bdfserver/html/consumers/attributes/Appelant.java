/* Stand-in for the host's Appelant: the data attributes of a field filled by a picker (here a motcle picker). */
package fr.belradex.bdfserver.html.consumers.attributes;

import java.util.LinkedHashMap;
import java.util.StringJoiner;

import net.fichotheque.SubsetKey;

public class Appelant extends LinkedHashMap<String, String> {

    private Appelant(String type) {
        put("data-appelant-role", type);
    }

    public static Appelant motcle() {
        return new Appelant("motcle");
    }

    /**
     * The picker writes the motcle's code (its idalpha, else its id).
     */
    public Appelant wanted_code_id() {
        put("data-appelant-wanted", "code_id");
        return this;
    }

    public Appelant limit(int limit) {
        put("data-appelant-limit", String.valueOf(limit));
        return this;
    }

    public Appelant subsets(SubsetKey[] subsetKeys) {
        StringJoiner joiner = new StringJoiner(",");
        for (SubsetKey subsetKey : subsetKeys) {
            joiner.add(subsetKey.getKeyString());
        }
        put("data-appelant-subsets", joiner.toString());
        return this;
    }

}
