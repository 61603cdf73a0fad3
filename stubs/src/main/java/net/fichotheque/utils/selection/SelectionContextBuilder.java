/* Stand-in for the host data model's SelectionContextBuilder. */
package net.fichotheque.utils.selection;

import java.util.function.Predicate;
import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.selection.SelectionContext;
import net.ixsavex.util.localisation.Lang;

public class SelectionContextBuilder {

    private final Fichotheque fichotheque;
    private final Lang workingLang;
    private Predicate<Subset> subsetAccessPredicate = (subset) -> true;

    public SelectionContextBuilder(Fichotheque fichotheque, Lang workingLang) {
        this.fichotheque = fichotheque;
        this.workingLang = workingLang;
    }

    /**
     * Without it, every subset is reachable.
     */
    public SelectionContextBuilder setSubsetAccessPredicate(Predicate<Subset> subsetAccessPredicate) {
        this.subsetAccessPredicate = subsetAccessPredicate;
        return this;
    }

    public SelectionContext toSelectionContext() {
        return new SelectionContext(fichotheque, workingLang, subsetAccessPredicate);
    }

}
