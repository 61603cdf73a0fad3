/* Stand-in for the host data model's IncludeKey: a subset included in a fiche form, "thesaurus_name". */
package net.fichotheque.include;

import java.text.ParseException;
import net.fichotheque.SubsetKey;

public final class IncludeKey {

    private final SubsetKey subsetKey;

    private IncludeKey(SubsetKey subsetKey) {
        this.subsetKey = subsetKey;
    }

    public static IncludeKey parse(String keyString) throws ParseException {
        return new IncludeKey(SubsetKey.parse(keyString));
    }

    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    @Override
    public String toString() {
        return subsetKey.toString();
    }

}
