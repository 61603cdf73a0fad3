/* Stand-in for the host data model's TableExportContext: what table exports are made with. */
package net.fichotheque.exportation.table;

import java.util.List;
import java.util.function.Supplier;
import net.fichotheque.Fichotheque;
import net.fichotheque.format.SourceLabelProvider;

public class TableExportContext {

    private final Fichotheque fichotheque;
    private final SourceLabelProvider sourceLabelProvider = new SourceLabelProvider();
    private final Supplier<List<TableInclusionResolverProvider>> providers;

    /**
     * Host side: providers gives the extensions' resolver providers.
     */
    public TableExportContext(Fichotheque fichotheque, Supplier<List<TableInclusionResolverProvider>> providers) {
        this.fichotheque = fichotheque;
        this.providers = providers;
    }

    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    public SourceLabelProvider getSourceLabelProvider() {
        return sourceLabelProvider;
    }

    /**
     * Host side: the first resolver an extension gives for that name space, or null.
     */
    public TableInclusionResolver getTableInclusionResolver(String nameSpace) {
        for (TableInclusionResolverProvider provider : providers.get()) {
            TableInclusionResolver resolver = provider.getTableInclusionResolver(nameSpace);
            if (resolver != null) {
                return resolver;
            }
        }
        return null;
    }

}
