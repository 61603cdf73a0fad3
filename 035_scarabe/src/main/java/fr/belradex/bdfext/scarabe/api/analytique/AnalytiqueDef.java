/*
 * The parsed analytique definition of a subset, which Analytique reads from its XML resource or
 * takes as the default.
 */
package fr.belradex.bdfext.scarabe.api.analytique;

import java.util.List;
import net.fichotheque.include.IncludeKey;

public interface AnalytiqueDef {

    public List<IncludeKey> getSubIncludeKeyList();

    public List<OperationDef> getOperationDefList();

    public List<TableaucroiseDef> getTableaucroiseDefList();

    public GroupbyDef getGroupbyDef();

}
