/* Stand-in for the host's GroupNode: a named group of a subset tree. */
package fr.belradex.bdfserver.api.subsettree;

import java.util.ArrayList;
import java.util.List;

public class GroupNode implements SubsetTree.Node {

    private final String name;
    private final List<SubsetTree.Node> subnodeList = new ArrayList<SubsetTree.Node>();

    public GroupNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<SubsetTree.Node> getSubnodeList() {
        return subnodeList;
    }

}
