/* Stand-in for the host data model's TableInclusionResolverProvider: an extension's resolvers by inclusion name space. */
package net.fichotheque.exportation.table;

public interface TableInclusionResolverProvider {

    /**
     * The resolver of that name space, or null.
     */
    public TableInclusionResolver getTableInclusionResolver(String inclusionNameSpace);

}
