/*
 * Base for the extension's HTML pages: it captures the server, user, fichotheque and working
 * language, and writeHtml drives the subclass's printer through a fixed setup before printPage.
 * Subclasses supply only getCefHtmlPrinter and may call getThesaurus or getCorpus from their
 * constructors, because these fields are already set when the super constructor returns.
 */
package fr.belradex.bdfext.cef.htmlpages;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.misc.ThesaurusMessageLocalisation;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.localisation.Lang;

public abstract class CefHtmlPage implements HtmlProducer {

    protected BdfServer bdfServer;
    protected BdfUser bdfUser;
    protected Lang workingLang;
    protected Fichotheque fichotheque;

    public CefHtmlPage(BdfParameters bdfParameters) {
        this(bdfParameters.getBdfServer(), bdfParameters.getBdfUser());
    }


    public CefHtmlPage(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
        this.fichotheque = bdfServer.getFichotheque();
        this.workingLang = bdfUser.getWorkingLang();
    }

    /**
     * The printer is first initialised on the target, then given the user's interface messages,
     * the tableauloc thesaurus messages and its script and style resources, all before printPage,
     * so localized keys and head resources are ready when the page is written.
     */
    public void writeHtml(Appendable appendable) {
        Thesaurus thesaurus = fichotheque.getThesaurus("tableauloc");
        CefHtmlPrinter cefHtmlPrinter = getCefHtmlPrinter();
        cefHtmlPrinter.initPrinter(appendable);
        cefHtmlPrinter.addMessageLocalisation(bdfServer.getL10nManager().getMessageLocalisation(bdfUser));
        cefHtmlPrinter.addMessageLocalisation(new ThesaurusMessageLocalisation(thesaurus, workingLang, bdfServer.getThesaurusLangChecker(), bdfUser.getFormatLocale()));
        cefHtmlPrinter.addJsUrl("../../jquery/jquery.js")
                .addJsUrl("http://www.static-resources.example/rsc-cef/js/cef.js")
                .addCssUrl("http://www.static-resources.example/rsc-cef/css/cef.css");
        cefHtmlPrinter.printPage();
    }

    public Thesaurus getThesaurus(String subId) {
        return fichotheque.getThesaurus(subId);
    }

    public Corpus getCorpus(String subId) {
        return fichotheque.getCorpus(subId);
    }

    public abstract CefHtmlPrinter getCefHtmlPrinter();

}
