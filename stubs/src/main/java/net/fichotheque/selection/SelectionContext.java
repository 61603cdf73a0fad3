/* Stand-in for the host data model's SelectionContext: the base, language and reachable subsets of a selection. */
package net.fichotheque.selection;

import java.util.function.Predicate;
import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.ixsavex.util.localisation.Lang;

public class SelectionContext {

    private final Fichotheque fichotheque;
    private final Lang workingLang;
    private final Predicate<Subset> subsetAccessPredicate;

    public SelectionContext(Fichotheque fichotheque, Lang workingLang, Predicate<Subset> subsetAccessPredicate) {
        this.fichotheque = fichotheque;
        this.workingLang = workingLang;
        this.subsetAccessPredicate = subsetAccessPredicate;
    }

    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    /**
     * The language of the motcle labels that conditions test.
     */
    public Lang getWorkingLang() {
        return workingLang;
    }

    public Predicate<Subset> getSubsetAccessPredicate() {
        return subsetAccessPredicate;
    }

}
