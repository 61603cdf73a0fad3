/*
 * Collects two ordered lists of IncludeKey, the "by" keys and the junction keys, and freezes them
 * into a GroupbyDef whose lists keep the order of the addBy and addJunction calls.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.GroupbyDef;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.include.IncludeKey;


public class GroupbyDefBuilder {

    private final List<IncludeKey> byList = new ArrayList<IncludeKey>();
    private final List<IncludeKey> junctionList = new ArrayList<IncludeKey>();

    public GroupbyDefBuilder() {
    }

    public void addBy(IncludeKey includeKey) {
        byList.add(includeKey);
    }

    public void addJunction(IncludeKey includeKey) {
        junctionList.add(includeKey);
    }

    public GroupbyDef toGroupbyDef() {
        // List.copyOf takes immutable snapshots, so later add calls do not change a GroupbyDef
        // already returned. It also throws NullPointerException if a null key was added.
        List<IncludeKey> finalByList = List.copyOf(byList);
        List<IncludeKey> finalJunctionList = List.copyOf(junctionList);
        return new GroupbyDef() {

            @Override
            public List<IncludeKey> getByList() {
                return finalByList;
            }

            @Override
            public List<IncludeKey> getJunctionList() {
                return finalJunctionList;
            }

        };
    }

}
