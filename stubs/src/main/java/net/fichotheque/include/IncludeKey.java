/* Stand-in for the host data model's IncludeKey: a subset included in a fiche form or a view, "thesaurus_name" (default mode, any weight). */
package net.fichotheque.include;

import java.text.ParseException;
import net.fichotheque.SubsetKey;

public final class IncludeKey {

    private final SubsetKey subsetKey;

    private IncludeKey(SubsetKey subsetKey) {
        this.subsetKey = subsetKey;
    }

    public static IncludeKey newInstance(SubsetKey subsetKey) {
        return new IncludeKey(subsetKey);
    }

    /**
     * The key string is a subset key string (corpus_name, thesaurus_name...).
     */
    public static IncludeKey parse(String keyString) throws ParseException {
        return new IncludeKey(SubsetKey.parse(keyString));
    }

    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    /**
     * Croisement mode: always the default one ("") here.
     */
    public String getMode() {
        return "";
    }

    /**
     * Weight filter: -1, any weight.
     */
    public int getPoidsFilter() {
        return -1;
    }

    public String getKeyString() {
        return subsetKey.getKeyString();
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof IncludeKey) && ((IncludeKey) other).subsetKey.equals(subsetKey);
    }

    @Override
    public int hashCode() {
        return subsetKey.hashCode();
    }

    @Override
    public String toString() {
        return getKeyString();
    }

}
