/* Stand-in for the host's TreeFilterEngine: a subset tree cut down to some subsets. */
package fr.belradex.bdfserver.tools.subsettree;

import fr.belradex.bdfserver.api.subsettree.GroupNode;
import fr.belradex.bdfserver.api.subsettree.SubsetNode;
import fr.belradex.bdfserver.api.subsettree.SubsetTree;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fichotheque.SubsetKey;


public final class TreeFilterEngine {

    private TreeFilterEngine() {
    }

    /**
     * The groups and subsets of the tree that hold one of the keys (groups left empty are
     * dropped); a key the tree does not place comes at the first level, in key order.
     */
    public static SubsetTree selection(Set<SubsetKey> keySet, SubsetTree subsetTree) {
        Set<SubsetKey> remaining = new LinkedHashSet<SubsetKey>();
        keySet.stream().sorted((k1, k2) -> k1.toString().compareTo(k2.toString())).forEach(remaining::add);
        SubsetTree result = new SubsetTree();
        copy(subsetTree.getNodeList(), result.getNodeList(), remaining);
        for (SubsetKey key : remaining) {
            result.getNodeList().add(new SubsetNode(key));
        }
        return result;
    }

    private static void copy(List<SubsetTree.Node> source, List<SubsetTree.Node> destination, Set<SubsetKey> remaining) {
        for (SubsetTree.Node node : source) {
            if (node instanceof SubsetNode) {
                if (remaining.remove(((SubsetNode) node).getSubsetKey())) {
                    destination.add(node);
                }
            } else if (node instanceof GroupNode) {
                GroupNode group = new GroupNode(((GroupNode) node).getName());
                copy(((GroupNode) node).getSubnodeList(), group.getSubnodeList(), remaining);
                if (!group.getSubnodeList().isEmpty()) {
                    destination.add(group);
                }
            }
        }
    }

}
