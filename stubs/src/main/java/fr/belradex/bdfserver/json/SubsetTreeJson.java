/* Stand-in for the host's SubsetTreeJson: a subset tree in JSON. */
package fr.belradex.bdfserver.json;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.subsettree.GroupNode;
import fr.belradex.bdfserver.api.subsettree.SubsetNode;
import fr.belradex.bdfserver.api.subsettree.SubsetTree;

import java.io.IOException;
import java.util.List;

import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;


public final class SubsetTreeJson {

    private SubsetTreeJson() {
    }

    /**
     * An array of nodes: {"node": "subset", "key": ...} or {"node": "group", "name": ..., "array": [...]}.
     */
    public static void nodeArray(JSONWriter jw, Parameters parameters, SubsetTree subsetTree) throws IOException {
        nodeArray(jw, subsetTree.getNodeList());
    }

    private static void nodeArray(JSONWriter jw, List<SubsetTree.Node> nodeList) throws IOException {
        jw.array();
        for (SubsetTree.Node node : nodeList) {
            jw.object();
            if (node instanceof SubsetNode) {
                jw.key("node").value("subset");
                jw.key("key").value(((SubsetNode) node).getSubsetKey().toString());
            } else {
                jw.key("node").value("group");
                jw.key("name").value(((GroupNode) node).getName());
                jw.key("array");
                nodeArray(jw, ((GroupNode) node).getSubnodeList());
            }
            jw.endObject();
        }
        jw.endArray();
    }


    public static class Parameters {

        private final BdfServer bdfServer;
        private final Lang lang;
        private final MessageLocalisation messageLocalisation;

        public Parameters(BdfServer bdfServer, Lang lang, MessageLocalisation messageLocalisation) {
            this.bdfServer = bdfServer;
            this.lang = lang;
            this.messageLocalisation = messageLocalisation;
        }

    }

}
