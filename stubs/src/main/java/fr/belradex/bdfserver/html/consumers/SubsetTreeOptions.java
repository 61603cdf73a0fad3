/* Stand-in for the host's SubsetTreeOptions: the options of a select, one per subset of a tree. */
package fr.belradex.bdfserver.html.consumers;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.subsettree.GroupNode;
import fr.belradex.bdfserver.api.subsettree.SubsetNode;
import fr.belradex.bdfserver.api.subsettree.SubsetTree;

import java.util.List;
import java.util.function.Consumer;

import net.ixsavex.util.html.HtmlAttributes;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.localisation.Lang;


public class SubsetTreeOptions implements Consumer<HtmlPrinter> {

    private final SubsetTree subsetTree;
    private boolean onlyNames = false;
    private boolean withKeys = false;

    private SubsetTreeOptions(SubsetTree subsetTree) {
        this.subsetTree = subsetTree;
    }

    public static SubsetTreeOptions init(SubsetTree subsetTree, BdfServer bdfServer, Lang lang) {
        return new SubsetTreeOptions(subsetTree);
    }

    /**
     * The subset name as text (no title).
     */
    public SubsetTreeOptions onlyNames(boolean onlyNames) {
        this.onlyNames = onlyNames;
        return this;
    }

    /**
     * The subset key as value (else its name).
     */
    public SubsetTreeOptions withKeys(boolean withKeys) {
        this.withKeys = withKeys;
        return this;
    }

    @Override
    public void accept(HtmlPrinter hp) {
        print(hp, subsetTree.getNodeList());
    }

    private void print(HtmlPrinter hp, List<SubsetTree.Node> nodeList) {
        for (SubsetTree.Node node : nodeList) {
            if (node instanceof SubsetNode) {
                SubsetNode subsetNode = (SubsetNode) node;
                String value = withKeys ? subsetNode.getSubsetKey().toString() : subsetNode.getSubsetKey().getSubsetName();
                hp.open("option", new HtmlAttributes().value(value)).__escape(subsetNode.getSubsetKey().getSubsetName()).close("option");
            } else {
                hp.open("optgroup", new HtmlAttributes().attr("label", ((GroupNode) node).getName()));
                print(hp, ((GroupNode) node).getSubnodeList());
                hp.close("optgroup");
            }
        }
    }

}
