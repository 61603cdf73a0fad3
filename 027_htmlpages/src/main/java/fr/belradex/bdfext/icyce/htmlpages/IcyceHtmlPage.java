/*
 * Serves as the base of the extension's HTML pages: each page is both an HTML printer and a
 * response handler. The constructor captures the server, the user, the matching extension user,
 * the fichotheque and the working language, then installs localisation sources. Subclasses
 * register CSS and JS through the helpers here, and every resource path is built from the
 * configured base URL.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.Icyce;
import fr.belradex.bdfext.icyce.IcyceUser;
import fr.belradex.bdfext.icyce.IcyceUserConstants;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import net.fichotheque.Fichotheque;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.misc.ThesaurusMessageLocalisation;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.servlets.ResponseHandler;

public abstract class IcyceHtmlPage extends PageHtmlPrinter implements ResponseHandler, IcyceUserConstants {

    protected final BdfServer bdfServer;
    protected Fichotheque fichotheque;
    protected Lang workingLang;
    protected BdfUser bdfUser;

    protected Thesaurus sitelocThesaurus;

    protected IcyceUser icyceUser;

    /**
     * The fichotheque and workingLang fields must be set before initLocalisation(), because it
     * reads both of them.
     */
    public IcyceHtmlPage(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
        this.icyceUser = IcyceUser.getIcyceUser(bdfServer, bdfUser);
        this.fichotheque = bdfServer.getFichotheque();
        this.workingLang = bdfUser.getWorkingLang();
        initLocalisation();
    }

    /**
     * Returns -1, so no last-modified time is reported for these pages.
     */
    public long getLastModified() {
        return -1;
    }

    /**
     * Two message sources are added: the server's messages in the user's language preference, and
     * the labels held in the "siteloc" thesaurus in the working language.
     */
    private void initLocalisation() {
        addMessageLocalisation(bdfServer.getL10nManager().getMessageLocalisation(bdfUser.getLangPreference()));
        Thesaurus thesaurus = FichothequeUtils.getThesaurus(fichotheque, "siteloc");
        addMessageLocalisation(new ThesaurusMessageLocalisation(thesaurus, workingLang, bdfServer.getThesaurusLangChecker()));
    }

    public void addRscCss(String name) {
        addCssUrl(getRscPath("css/" + name));
    }

    public void addOpenLayers() {
        addJsUrl(getRscPath("openlayers/OpenLayers.js"));
    }

    public void addJquery() {
        addJsUrl(getRscPath("jquery/jquery-1.3.2.min.js"));
    }

    public void addRscJs(String name) {
        addJsUrl(getRscPath("js/" + name));
    }

    /**
     * Plain concatenation with no separator added, so the base URL must end with "/": a base of
     * "/rsc/" and "css/icyce.css" give "/rsc/css/icyce.css".
     */
    public String getRscPath(String relativePath) {
        return Icyce.config.getRscBaseUrl() + relativePath;
    }

}
