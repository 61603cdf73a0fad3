/*
 * Renders the world-map page inside the shared frame. It adds the country stylesheet, a country
 * data script, OpenLayers and two map scripts, and its body is a single empty map container.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import net.ixsavex.util.html.HA;

public class IndexPage extends CadreHtmlPage {

    public IndexPage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }

    @Override
    public String getTitle() {
        return getLocalization("carte_monde");
    }

    @Override
    public void addSupplementaryCss() {
        addRscCss("pays.css");
    }

    @Override
    public void addSupplementaryJs() {
        // Unlike the other scripts, this URL does not go through getRscPath, so it is resolved
        // relative to the page's own URL.
        addJsUrl("pays.js");
        addOpenLayers();
        addRscJs("OpenStreetMap.js");
        addRscJs("traitement-pays.js");
    }

    @Override
    public String getCurrentPage() {
        return "index.html";
    }

    @Override
    public void printCorps() {
        // The container is emitted empty; only its id CARTEMONDE and its class smallmap are
        // written.
        DIV(HA.id("CARTEMONDE").classes("smallmap"))._DIV();
    }

}
