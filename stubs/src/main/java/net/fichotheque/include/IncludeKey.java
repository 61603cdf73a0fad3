/* Stand-in for the host data model's IncludeKey: a subset included in a fiche form or a view, "thesaurus_name", with a croisement mode and a weight filter. */
package net.fichotheque.include;

import java.text.ParseException;
import net.fichotheque.SubsetKey;

public final class IncludeKey {

    private final SubsetKey subsetKey;
    private final String mode;
    private final int poidsFilter;

    private IncludeKey(SubsetKey subsetKey) {
        this(subsetKey, "", -1);
    }

    private IncludeKey(SubsetKey subsetKey, String mode, int poidsFilter) {
        this.subsetKey = subsetKey;
        this.mode = mode;
        this.poidsFilter = poidsFilter;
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

    /**
     * A subset with a croisement mode ("" the default) and a weight (-1: any weight).
     */
    public static IncludeKey newInstance(SubsetKey subsetKey, String mode, int poidsFilter) {
        return new IncludeKey(subsetKey, mode, poidsFilter);
    }

    public String getMode() {
        return mode;
    }

    public int getPoidsFilter() {
        return poidsFilter;
    }

    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    public String getKeyString() {
        return subsetKey.getKeyString();
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof IncludeKey) && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * "thesaurus_name", then "_mode" when there is a mode, then "_weight" when there is one.
     */
    @Override
    public String toString() {
        return subsetKey.toString() + (mode.isEmpty() ? "" : "_" + mode) + ((poidsFilter > 0) ? "_" + poidsFilter : "");
    }

}
