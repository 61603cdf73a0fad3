/*
 * Abstract frame shared by the extension's navigable pages. writeHtml writes a fixed layout:
 * stylesheets and scripts, a header with the title and navigation links, the user's name with a
 * logout link, and then a body block. Subclasses supply the title, extra CSS and JS, the body
 * content and the current page name. Navigation entries depend on Icyce.config switches and on the
 * IcyceUser's conference count and level. Helper methods for subclasses render read, edit and
 * create icon links, which are gated by a PermissionSummary built once in the constructor, and
 * list corpora and country groups.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.GroupementPays;
import fr.belradex.bdfext.icyce.Icyce;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.roles.PermissionSummaryBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Pays;
import net.fichotheque.permission.PermissionSummary;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;

public abstract class CadreHtmlPage extends IcyceHtmlPage {


    /**
     * Starts true; setCanCreate(false) hides creation links even when the permission summary would
     * allow them.
     */
    private boolean canCreate = true;
    /**
     * Computed once per page, so every permission check during rendering uses this snapshot.
     */
    private final PermissionSummary permissionSummary;
    /**
     * One attribute set, carrying class LIENFICHE, is reused for every fiche link; each use
     * overwrites href before calling A, so href must always be set immediately before the anchor
     * is opened.
     */
    private final HtmlAttributes aLienFicheAttributes = new HtmlAttributes();

    public CadreHtmlPage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
        aLienFicheAttributes.addClass("LIENFICHE");
        permissionSummary = PermissionSummaryBuilder.build(bdfServer, bdfUser);
    }

    /**
     * The printer is initialised first, and the icon, stylesheets and scripts are all added before
     * start opens the page with the subclass title.
     */
    public void writeHtml(Appendable appendable) throws IOException {
        initPrinter(appendable);
        addIconPng(getRscPath("images/icone.png"), "16");
        addRscCss("icyce.css");
        // Adds a language-specific stylesheet; for working language fr this is icyce_fr.css.
        addRscCss("icyce_" + workingLang.toString() + ".css");
        addSupplementaryCss();
        addJquery();
        addSupplementaryJs();
        start(workingLang, getTitle());
        DIV(HA.id("BLOC_GLOBAL"));
        DIV(HA.id("BLOC_ENTETE"));
        DIV(HA.id("BLOC_MENU"));
        P("TitreGlobal").__localize("global_title")._P();
        P("SoustitreGlobal").__localize("global_subtitle")._P();
        P("SuiteLiens");
        printLink("carte_monde", "index.html");
        __dash();
        printLink("titre_liste_cn", "liste.html");
        if (Icyce.config.withParLangue()) {
            __dash();
            printLink("titre_par_langue", "parlangue.html");
        }
        // With exactly one conference the link points straight at conf-<id>.html, for example
        // conf-42.html for id 42; with several it points at mesconfs.html; with none no link or
        // dash is added.
        if (Icyce.config.withMesconfs()) {
            int conferenceCount = icyceUser.getConferenceCount();
            if (conferenceCount == 1) {
                __dash();
                printLink("titre_conference_1", "conf-" + icyceUser.getConferenceId(0) + ".html");
            } else if (conferenceCount > 1) {
                __dash();
                printLink("titre_conference_plus", "mesconfs.html");
            }
        }
        if (Icyce.config.withMasphere()) {
            // The sphere link is shown only to users whose level is exactly 2.
            if (icyceUser.getUserLevel() == 2) {
                __dash();
                printLink("masphere", "sphere.html");
            }
        }
        _P();
        _DIV();
        DIV(HA.id("BLOC_LANGUES")).__localize("redacteur_key").__space();
        Redacteur redacteur = bdfUser.getRedacteur();
        // The logout link is a bare query string, so it resolves against the current page's URL.
        __escape(redacteur.getCompleteName()).__escape(" - ").A(HA.href("?bdf-exit=1")).__localize("exit_session")._A()._DIV();
        // This close ends BLOC_ENTETE, after BLOC_MENU and BLOC_LANGUES were closed; the two
        // closes after printCorps end BLOC_CORPS and then BLOC_GLOBAL, so subclasses must leave
        // their own elements balanced.
        _DIV();
        DIV(HA.id("BLOC_CORPS"));
        printCorps();
        _DIV();
        _DIV();
        end();
    }

    public void setCanCreate(boolean canCreate) {
        this.canCreate = canCreate;
    }

    public boolean canCreate() {
        return canCreate;
    }

    public abstract String getTitle();

    public abstract void addSupplementaryCss();

    public abstract void addSupplementaryJs();

    public abstract void printCorps();

    public abstract String getCurrentPage();

    /**
     * The entry for the current page is printed as plain localized text instead of a link; the
     * match is an exact string comparison between url and getCurrentPage.
     */
    public void printLink(String idalpha, String url) {
        if (url.equals(getCurrentPage())) {
            __localize(idalpha);
        } else {
            HtmlAttributes aAttributes = new HtmlAttributes();
            aAttributes.href(url);
            A(aAttributes).__localize(idalpha)._A();
        }
    }

    /**
     * Writes a 16 by 16 image from images/<name>.png whose title is the localization of the same
     * name.
     */
    public void appendIcon(String name) {
        HtmlAttributes imgAttributes = new HtmlAttributes();
        imgAttributes.height("16");
        imgAttributes.width("16");
        imgAttributes.src(getRscPath("images/" + name + ".png"));
        imgAttributes.titleLocKey(name);
        IMG(imgAttributes);
    }

    /**
     * Always writes a read link to ../../fiches/<corpus>-<id>.html and adds an edit link only when
     * the user can write the fiche. For corpus conf, id 7, alter null and param1 x, the edit href
     * is ../../edition?corpus=conf&id=7&page=fiche-modif&param_1=x.
     */
    public void appendLienFiche(FicheMeta ficheMeta, String alter, String param1) {
        String ficheidString = String.valueOf(ficheMeta.getId());
        String corpusName = ficheMeta.getSubsetName();
        aLienFicheAttributes.href("../../fiches/" + corpusName + "-" + ficheidString + ".html");
        A(aLienFicheAttributes);
        appendIcon("fiche_lire");
        _A();
        if (permissionSummary.canWrite(ficheMeta)) {
            __space();
            StringBuilder buf = new StringBuilder();
            buf.append("../../edition?corpus=");
            buf.append(corpusName);
            buf.append("&id=");
            buf.append(ficheidString);
            buf.append("&page=fiche-modif");
            if (alter != null) {
                buf.append("&alter=");
                buf.append(alter);
            }
            if (param1 != null) {
                buf.append("&param_1=");
                buf.append(param1);
            }
            aLienFicheAttributes.href(buf.toString());
            A(aLienFicheAttributes);
            appendIcon("fiche_modifier");
            _A();
        }
    }

    /**
     * Returns without output unless both the canCreate flag and the corpus creation permission
     * allow it; alter and param1 are appended only when non-null.
     */
    public void appendLienCreation(Corpus corpus, String alter, String param1) {
        if (!canCreate) {
            return;
        }
        if (!permissionSummary.canCreate(corpus)) {
            return;
        }
        String corpusName = corpus.getSubsetName();
        StringBuilder buf = new StringBuilder();
        buf.append("../../Saisie?corpus=");
        buf.append(corpusName);
        buf.append("&page=fiche-creation");
        if (alter != null) {
            buf.append("&alter=");
            buf.append(alter);
        }
        if (param1 != null) {
            buf.append("&param_1=");
            buf.append(param1);
        }
        aLienFicheAttributes.href(buf.toString());
        A(aLienFicheAttributes);
        appendIcon("fiche_creer");
        _A();
    }


    /**
     * The toggle box and the hidden DETAIL list are written only for a non-empty list and share
     * the suffix of the corpus name in their ids. An empty list instead adds class VideItemLib to
     * the label. When entree is true the label is the localization key entree_<corpus>; otherwise
     * it is the corpus title.
     */
    public void printCorpus(Corpus corpus, List<FicheMeta> list, String alter, String param1, boolean entree) {
        boolean empty = list.isEmpty();
        SubsetKey corpusKey = corpus.getSubsetKey();
        DIV("ETAPEITEM");
        if (!empty) {
            DIV(HA.id("ITEMBOX_" + corpusKey.getSubsetName()).classes("ITEMBOX")).__escape('+')._DIV();
        }
        String classes = "ITEMLIB";
        if (empty) {
            classes = "ITEMLIB VideItemLib";
        }
        P(classes);
        if (entree) {
            __localize("entree_" + corpusKey.getSubsetName());
        } else {
            __escape(FichothequeUtils.getTitle(corpus, workingLang));
        }
        // A creation link is offered only for corpora that have no master subset.
        if (corpus.getMasterSubset() == null) {
            __space();
            appendLienCreation(corpus, alter, param1);
        }
        _P();
        if (!empty) {
            UL(HA.id("DETAIL_" + corpusKey.getSubsetName()).classes("DETAIL DetailInvisible"));
            for (FicheMeta ficheMeta : list) {
                LI().__escape(ficheMeta.getTitre()).__space();
                appendLienFiche(ficheMeta, alter, param1);
                _LI();
            }
            _UL();
        }
        _DIV();
    }

    /**
     * Countries are sorted by localized name through a TreeMap, so two countries with the same
     * localized name keep only the one added last.
     */
    public void printGroupementPays(GroupementPays groupementPays) {
        UL("Liste");
        Thesaurus masterThesaurus = (Thesaurus) groupementPays.getCorpus().getMasterSubset();
        TreeMap<String, GroupementPays.PaysItem> sortedMap = new TreeMap<String, GroupementPays.PaysItem>();
        int count = groupementPays.getPaysCount();
        for (int i = 0; i < count; i++) {
            GroupementPays.PaysItem ggpi = groupementPays.getPaysItem(i);
            Pays pays = ggpi.getPays();
            String libelle = getLocalization(pays.getCountry().toString());
            sortedMap.put(libelle, ggpi);
        }
        HtmlAttributes imgAttributes = new HtmlAttributes();
        for (Map.Entry<String, GroupementPays.PaysItem> entry : sortedMap.entrySet()) {
            String libelle = entry.getKey();
            GroupementPays.PaysItem gppi = entry.getValue();
            Pays pays = gppi.getPays();
            imgAttributes.src(getRscPath("flags/" + pays.getCountry().toString() + ".png"));
            int abCount = gppi.getFicheMetaCount();
            // Countries without fiches are skipped, although the flag src was already set.
            if (abCount == 0) {
                continue;
            }
            LI();
            // A single fiche makes the country name itself link to conf-<id>.html; several fiches
            // give a plain name followed by a nested list of links labelled from the master
            // thesaurus.
            if (abCount == 1) {
                FicheMeta ficheMeta = gppi.getFicheMeta(0);
                P("EntreePays").IMG(imgAttributes).__space().A(HA.href("conf-" + ficheMeta.getId() + ".html")).__escape(libelle)._A()._P();
            } else {
                P("EntreePays").IMG(imgAttributes).__space().__escape(libelle)._P();
                UL("ListeConfParPays");
                for (int i = 0; i < abCount; i++) {
                    FicheMeta ficheMeta = gppi.getFicheMeta(i);
                    int id = ficheMeta.getId();
                    Motcle motcle = masterThesaurus.getMotcleById(id);
                    LI().A(HA.href("conf-" + id + ".html")).__escape(motcle.getLabelString(workingLang))._A()._LI();
                }
                _UL();
            }
            _LI();
        }
        _UL();
    }

}
