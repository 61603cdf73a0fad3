/* Stand-in for the host data model's FicheSelectorBuilder. */
package net.fichotheque.utils.selection;

import java.util.ArrayList;
import java.util.List;
import net.fichotheque.selection.FicheQuery;
import net.fichotheque.selection.FicheSelector;
import net.fichotheque.selection.SelectionContext;

public class FicheSelectorBuilder {

    private final SelectionContext selectionContext;
    private final List<FicheQuery> ficheQueryList = new ArrayList<FicheQuery>();

    private FicheSelectorBuilder(SelectionContext selectionContext) {
        this.selectionContext = selectionContext;
    }

    public static FicheSelectorBuilder init(SelectionContext selectionContext) {
        return new FicheSelectorBuilder(selectionContext);
    }

    public FicheSelectorBuilder add(FicheQuery ficheQuery) {
        ficheQueryList.add(ficheQuery);
        return this;
    }

    public FicheSelector toFicheSelector() {
        return new QueryFicheSelector(selectionContext, ficheQueryList);
    }

}
