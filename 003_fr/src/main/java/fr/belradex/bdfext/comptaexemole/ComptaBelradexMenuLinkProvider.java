/*
 * Adds a Compta group to the main menu with two links into this extension: a summary page for the
 * current year's line corpus and the update form. The year is read from the name of the first
 * corpus in one group of the subset tree. The summary link's path is the one the instruction
 * provider routes to an imputation instruction.
 */
package fr.belradex.bdfext.comptaexemole;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.menu.MenuGroup;
import fr.belradex.bdfserver.api.menu.MenuLink;
import fr.belradex.bdfserver.api.providers.MenuLinkProvider;
import fr.belradex.bdfserver.api.subsettree.GroupNode;
import fr.belradex.bdfserver.api.subsettree.SubsetNode;
import fr.belradex.bdfserver.api.subsettree.SubsetTree;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.menu.MenuGroupBuilder;

import java.util.List;

import net.ixsavex.util.localisation.Message;

public class ComptaBelradexMenuLinkProvider implements MenuLinkProvider {

    public ComptaBelradexMenuLinkProvider() {
    }

    @Override
    public MenuGroup[] getMenuGroupArray(BdfServer bdfServer, BdfUser bdfUser, Object menuObject) {
        // Any other menu object gets no group.
        if (menuObject.equals("mainMenu")) {
            MenuGroupBuilder builder = new MenuGroupBuilder(ComptaBelradex.REGISTRATION_NAME, "Compta");
            String annee = getAnnee(bdfServer);
            // With corpus ligne2009 the link reads Récapitulatif 2009 and points to
            // ligne2009.html; Transfert opens the form page.
            builder.addMenuNode(new InternalMenuLink("Récapitulatif " + annee, "ligne" + annee + ".html"));
            builder.addMenuNode(new InternalMenuLink("Mise à jour", "Transfert"));
            MenuGroup[] array = new MenuGroup[1];
            array[0] = builder.toMenuGroup();
            return array;
        }
        return null;
    }

    private static String getAnnee(BdfServer bdfServer) {
        // Looks for the group node named grp1 and returns the suffix of its first subnode's corpus
        // name after ligne, for example 2008 from ligne2008. It returns null when no such node or
        // name is found.
        SubsetTree subsetTree = bdfServer.getTreeManager().getSubsetTree((short) 1);
        for (SubsetTree.Node node : subsetTree.getNodeList()) {
            if (node instanceof GroupNode) {
                GroupNode groupNode = (GroupNode) node;
                if (groupNode.getName().equals("grp1")) {
                    List<SubsetTree.Node> subnodeList = groupNode.getSubnodeList();
                    if (!subnodeList.isEmpty()) {
                        // The first subnode must be a subset node for this cast to succeed.
                        SubsetNode subsetNode = (SubsetNode) subnodeList.get(0);
                        String corpusName = subsetNode.getSubsetKey().getSubsetName();
                        if (corpusName.startsWith("ligne")) {
                            return corpusName.substring("ligne".length());
                        }
                    }
                }
            }
        }
        return null;
    }


    private static class InternalMenuLink implements MenuLink {

        private final String title;
        private final String path;

        private InternalMenuLink(String title, String path) {
            this.title = title;
            this.path = path;
        }

        @Override
        public String getIconPath() {
            return null;
        }

        @Override
        public String getTarget() {
            return "List";
        }

        @Override
        public String getUrl() {
            // Paths are resolved under the extension's registration name and open in the List
            // target.
            return "ext/fr-belradex-comptaexemole/" + path;
        }

        @Override
        public Message getTitleMessage() {
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getPageName() {
            return null;
        }

    }

}
