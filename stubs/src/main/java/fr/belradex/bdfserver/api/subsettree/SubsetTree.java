/* Stand-in for the host's SubsetTree: the subsets of one category arranged in groups. */
package fr.belradex.bdfserver.api.subsettree;

import java.util.ArrayList;
import java.util.List;

public class SubsetTree {

    private final List<Node> nodeList = new ArrayList<Node>();

    public SubsetTree() {
    }

    /**
     * The first-level nodes: groups and subsets.
     */
    public List<Node> getNodeList() {
        return nodeList;
    }


    /**
     * A GroupNode or a SubsetNode.
     */
    public interface Node {
    }

}
