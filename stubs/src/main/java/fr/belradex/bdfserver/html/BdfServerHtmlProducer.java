/* Stand-in for the host's BdfServerHtmlProducer: a page of the server, with the extensions' hooks. */
package fr.belradex.bdfserver.html;

import fr.belradex.bdfserver.api.instruction.BdfCommandResult;
import fr.belradex.bdfserver.html.jslib.JsLib;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.fichotheque.Fichotheque;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangPreference;

public abstract class BdfServerHtmlProducer extends PageHtmlPrinter implements HtmlProducer {

    protected final BdfServer bdfServer;
    protected final BdfUser bdfUser;
    protected final Fichotheque fichotheque;
    protected final Lang workingLang;
    private BdfCommandResult bdfCommandResult;
    private final List<BdfHtmlHook> hookList = new ArrayList<BdfHtmlHook>();

    public BdfServerHtmlProducer(BdfParameters bdfParameters) {
        this.bdfServer = bdfParameters.getBdfServer();
        this.bdfUser = bdfParameters.getBdfUser();
        this.fichotheque = bdfServer.getFichotheque();
        this.workingLang = bdfUser.getWorkingLang();
    }

    /**
     * A producer for that user, in the user's working language.
     */
    public BdfServerHtmlProducer(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
        this.fichotheque = bdfServer.getFichotheque();
        this.workingLang = bdfUser.getWorkingLang();
    }

    /**
     * A producer without a user, in the first language of the preference.
     */
    public BdfServerHtmlProducer(BdfServer bdfServer, LangPreference langPreference) {
        this.bdfServer = bdfServer;
        this.bdfUser = null;
        this.fichotheque = bdfServer.getFichotheque();
        this.workingLang = langPreference.getFirstLang();
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public BdfUser getBdfUser() {
        return bdfUser;
    }

    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    public Lang getWorkingLang() {
        return workingLang;
    }

    public Locale getFormatLocale() {
        return workingLang.toLocale();
    }

    public void addJsLib(net.ixsavex.util.jslib.JsLib jsLib) {
        for (String url : jsLib.getUrlList()) {
            addJsUrl(url);
        }
    }

    public void addJsLib(JsLib jsLib) {
        for (String url : jsLib.getUrlList()) {
            addJsUrl(url);
        }
    }

    public void addThemeCss(String... cssFiles) {
        for (String cssFile : cssFiles) {
            addCssUrl("theme/css/" + cssFile);
        }
    }

    /**
     * The result of the command run before the page (null: none).
     */
    public void setBdfCommandResult(BdfCommandResult bdfCommandResult) {
        this.bdfCommandResult = bdfCommandResult;
    }

    /**
     * The message of the command run before the page, in a div of class "global-DoneMessage"
     * or "global-ErrorMessage"; nothing without one.
     */
    public void printCommandMessageUnit() {
        if ((bdfCommandResult == null) || (bdfCommandResult.getMessage() == null)) {
            return;
        }
        net.ixsavex.util.localisation.Message message = bdfCommandResult.getMessage();
        DIV(bdfCommandResult.isError() ? "global-ErrorMessage" : "global-DoneMessage").__localize(message.getMessageKey());
        for (Object value : message.getMessageValues()) {
            __space().__escape(String.valueOf(value));
        }
        _DIV();
    }

    public void addExtensionThemeCss(String registrationName, String... cssFiles) {
        for (String cssFile : cssFiles) {
            addCssUrl("ext-rsc/" + registrationName + "/theme/" + cssFile);
        }
    }

    /**
     * Starts the page in the working language, with that title.
     */
    public void start(String title) {
        start(getWorkingLang(), title);
    }

    /**
     * Starts the page in the user's working language, titled with the base's name.
     */
    public void start() {
        start(fichotheque.getName());
    }

    public abstract void printHtml();

    @Override
    public void writeHtml(Appendable appendable) throws IOException {
        initPrinter(appendable);
        for (BdfHtmlHookProvider provider : bdfServer.getImplementations(BdfHtmlHookProvider.class)) {
            BdfHtmlHook hook = provider.getBdfHtmlHook(getClass());
            if (hook != null) {
                hookList.add(hook);
                hook.init(this);
            }
        }
        printHtml();
    }

    /**
     * Host side: the host pages call this at each of their insert points.
     */
    protected void insertHooks(String insertName) {
        for (BdfHtmlHook hook : hookList) {
            hook.insert(this, insertName);
        }
    }

}
