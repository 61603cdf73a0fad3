/*
 * Base class for the extension's HTML pages. The constructor captures the server, the user, the
 * fichotheque, the working language and the IcyceUser, then registers two message sources: the
 * server's messages for this user and the labels of the siteloc thesaurus. Resource helpers build
 * URLs by prefixing the configured resource base to paths under css/, js/, jquery/ and
 * openlayers/.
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
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;

public abstract class IcyceHtmlPage extends PageHtmlPrinter implements HtmlProducer, IcyceUserConstants {

    /**
     * These fields are protected so subclasses read them directly; all are set in the constructor,
     * before initLocalisation runs.
     */
    protected final BdfServer bdfServer;
    protected Fichotheque fichotheque;
    protected Lang workingLang;
    protected BdfUser bdfUser;
    protected Thesaurus sitelocThesaurus;
    protected IcyceUser icyceUser;

    public IcyceHtmlPage(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
        this.icyceUser = IcyceUser.getIcyceUser(bdfServer, bdfUser);
        this.fichotheque = bdfServer.getFichotheque();
        this.workingLang = bdfUser.getWorkingLang();
        initLocalisation();
    }

    /**
     * The siteloc thesaurus labels are read in the working language with the server's lang checker
     * and the user's format locale.
     */
    private void initLocalisation() {
        addMessageLocalisation(bdfServer.getL10nManager().getMessageLocalisation(bdfUser));
        Thesaurus thesaurus = FichothequeUtils.getThesaurus(fichotheque, "siteloc");
        addMessageLocalisation(new ThesaurusMessageLocalisation(thesaurus, workingLang, bdfServer.getThesaurusLangChecker(), bdfUser.getFormatLocale()));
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
     * Uses plain concatenation, so the configured base must end with a separator; for example a
     * base of /rsc/ and css/icyce.css give /rsc/css/icyce.css.
     */
    public String getRscPath(String relativePath) {
        return Icyce.config.getRscBaseUrl() + relativePath;
    }

}
