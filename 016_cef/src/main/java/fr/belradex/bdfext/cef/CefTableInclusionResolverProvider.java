/*
 * Returns a new CefTableInclusionResolver for the ext_atelier namespace and null for any other.
 * The name is compared with equals, so it must not be null.
 */
package fr.belradex.bdfext.cef;

import net.fichotheque.exportation.table.TableInclusionResolver;
import net.fichotheque.exportation.table.TableInclusionResolverProvider;

public class CefTableInclusionResolverProvider implements TableInclusionResolverProvider {


    public CefTableInclusionResolverProvider() {
    }

    @Override
    public TableInclusionResolver getTableInclusionResolver(String inclusionNameSpace) {
        if (inclusionNameSpace.equals(CefTableInclusionResolver.NAMESPACE)) {
            return new CefTableInclusionResolver();
        } else {
            return null;
        }
    }

}
