/* Stand-in for the host's SubsetNode: a subset placed in a subset tree. */
package fr.belradex.bdfserver.api.subsettree;

import net.fichotheque.SubsetKey;

public class SubsetNode implements SubsetTree.Node {

    private final SubsetKey subsetKey;

    public SubsetNode(SubsetKey subsetKey) {
        this.subsetKey = subsetKey;
    }

    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

}
