/*
 * Resolves table export inclusions for the two desmography namespaces and returns null for any
 * other namespace, so other providers can handle those. Each call creates a new resolver, and only
 * the axes resolver receives the server given at construction.
 */
package fr.belradex.bdfext.desmography;

import fr.belradex.bdfext.desmography.inclusionresolvers.AttributesInclusionResolver;
import fr.belradex.bdfext.desmography.inclusionresolvers.AxesInclusionResolver;
import fr.belradex.bdfserver.api.BdfServer;

import net.fichotheque.exportation.table.TableInclusionResolver;
import net.fichotheque.exportation.table.TableInclusionResolverProvider;


public class DesmographyTableInclusionResolverProvider implements TableInclusionResolverProvider {

    private final BdfServer bdfServer;

    public DesmographyTableInclusionResolverProvider(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    @Override
    public TableInclusionResolver getTableInclusionResolver(String nameSpace) {
        switch (nameSpace) {
            case "desmography_attributes":
                return new AttributesInclusionResolver();
            case "desmography_axes":
                return new AxesInclusionResolver(bdfServer);
            default:
                return null;
        }
    }

}
