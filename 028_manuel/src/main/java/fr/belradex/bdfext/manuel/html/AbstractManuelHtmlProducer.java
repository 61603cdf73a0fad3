/*
 * Base of the manual's HTML pages. The constructor puts the server's fichotheque, its "chapitre"
 * thesaurus and its "texte" corpus into protected fields. writeHtml starts a French page titled
 * "Manuel" on the shared printer hp, lets the subclass write the body through printPage, then
 * closes the page.
 */
package fr.belradex.bdfext.manuel.html;

import fr.belradex.bdfserver.api.BdfServer;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.html.PageHtmlPrinter;
import net.ixsavex.util.localisation.Lang;

public abstract class AbstractManuelHtmlProducer implements HtmlProducer {

    private final static Lang DEFAULT_LANG = Lang.build("fr");
    protected PageHtmlPrinter hp = new PageHtmlPrinter();
    protected BdfServer bdfServer;
    protected Fichotheque fichotheque;
    protected Thesaurus chapitreThesaurus;
    protected Corpus texteCorpus;
    protected Lang workingLang = DEFAULT_LANG;

    public AbstractManuelHtmlProducer(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        fichotheque = bdfServer.getFichotheque();
        chapitreThesaurus = fichotheque.getThesaurus("chapitre");
        texteCorpus = fichotheque.getCorpus("texte");
    }

    public void writeHtml(Appendable appendable) {
        hp.initPrinter(appendable);
        hp.start(DEFAULT_LANG, "Manuel");
        printPage();
        hp.end();
    }

    /**
     * Called only by writeHtml, after hp has been started on the target, so subclasses write
     * through hp only.
     */
    public abstract void printPage();

}
