/*
 * Base for the framed HTML pages: handleResponse writes the same header, menu and user block on
 * every page, and takes the title, extra resources, current page name and body from the abstract
 * methods a subclass implements. From within printCorps a subclass can use helpers that print
 * fiche links, creation links, corpus blocks and a country list. Creation links depend both on
 * canCreate, which a subclass may set, and on the user's PermissionSummary.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.GroupementPays;
import fr.belradex.bdfext.icyce.Icyce;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.roles.PermissionSummary;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.roles.PermissionSummaryBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletResponse;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Pays;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;

public abstract class CadreHtmlPage extends IcyceHtmlPage {

    /**
     * Defaults to true; while it is false, appendLienCreation prints nothing, whatever the user's
     * permissions.
     */
    private boolean canCreate = true;
    private final PermissionSummary permissionSummary;
    /**
     * One attribute set, carrying the LIENFICHE class, serves every read, edit and creation
     * anchor; only href changes, so each caller sets it just before A(...).
     */
    private final HtmlAttributes aLienFicheAttributes = new HtmlAttributes();

    public CadreHtmlPage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
        aLienFicheAttributes.addClass("LIENFICHE");
        permissionSummary = PermissionSummaryBuilder.build(bdfServer, bdfUser);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        initPrinter(response.getWriter());
        // Icon, style sheets and scripts are all added before start(...), with subclasses adding
        // theirs through addSupplementaryCss and addSupplementaryJs; the second sheet name follows
        // the working language, e.g. icyce_fr.css.
        addIconPng(getRscPath("images/icone.png"), "16");
        addRscCss("icyce.css");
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
        // Menu entries go through printLink, so the entry for the page being shown appears as
        // plain text rather than as a link.
        printLink("carte_monde", "index.html");
        __dash();
        printLink("titre_liste_cn", "liste.html");
        if (Icyce.config.withParLangue()) {
            __dash();
            printLink("titre_par_langue", "parlangue.html");
        }
        if (Icyce.config.withMesconfs()) {
            // With exactly one conference the menu links straight to its conf-<id>.html page; with
            // more it links to mesconfs.html; with none it prints no entry.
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
            if (icyceUser.getUserLevel() == 2) {
                __dash();
                printLink("masphere", "sphere.html");
            }
        }
        _P();
        _DIV();
        DIV(HA.id("BLOC_LANGUES")).__localize("redacteur_key").__space();
        Redacteur redacteur = bdfUser.getRedacteur();
        // The exit link is only the query string bdf-exit=1 applied to the current URL.
        __escape(redacteur.getCompleteName()).__escape(" - ").A(HA.href("?bdf-exit=1")).__localize("exit_session")._A()._DIV();
        _DIV();
        DIV(HA.id("BLOC_CORPS"));
        // The subclass body goes inside BLOC_CORPS; the two closings that follow end BLOC_CORPS
        // and then BLOC_GLOBAL, before end() finishes the document.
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

    /**
     * File name of the page being rendered, e.g. conf-7.html; printLink compares it with the menu
     * URLs.
     */
    public abstract String getCurrentPage();

    public void printLink(String idalpha, String url) {
        if (url.equals(getCurrentPage())) {
            __localize(idalpha);
        } else {
            HtmlAttributes aAttributes = new HtmlAttributes();
            aAttributes.href(url);
            A(aAttributes).__localize(idalpha)._A();
        }
    }

    public void appendIcon(String name) {
        HtmlAttributes imgAttributes = new HtmlAttributes();
        imgAttributes.height("16");
        imgAttributes.width("16");
        imgAttributes.src(getRscPath("images/" + name + ".png"));
        imgAttributes.titleLocKey(name);
        IMG(imgAttributes);
    }

    /**
     * Prints a read icon linking to ../../fiches/<corpus>-<id>.html and, when the user can write
     * the fiche, an edit icon; alter and param1 are added only when non-null. For fiche 42 of
     * corpus conf with alter direct, the edit link is
     * ../../edition?corpus=conf&id=42&page=fiche-modif&alter=direct.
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
     * Prints a creation icon only when canCreate is true and the user may create in corpus; the
     * link targets ../../Saisie with page=fiche-creation plus the optional alter and param_1.
     */
    public void appendLienCreation(Corpus corpus, String alter, String param1) {
        if (canCreate) {
            if (permissionSummary.canCreate(corpus)) {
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
        }
    }

    /**
     * Prints one ETAPEITEM block for a corpus: a '+' box and a hidden DETAIL list of its fiches
     * appear only for a non-empty list, and an empty list adds VideItemLib to the label class.
     * Element ids derive from the corpus name, so a corpus should appear at most once per page.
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
            // With entree set, the label is the localized text keyed entree_<corpus name> instead
            // of the corpus title.
            __localize("entree_" + corpusKey.getSubsetName());
        } else {
            __escape(FichothequeUtils.getTitle(corpus, workingLang));
        }
        // A creation link is offered only for corpora without a master subset.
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
     * Prints countries sorted by localized name. A country with one fiche becomes a link to
     * conf-<id>.html, one with several gets a nested list of links labelled from the master
     * thesaurus, and one with none is skipped.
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
            // Keys are localized labels, so when two countries share a label only the later one is
            // kept.
            sortedMap.put(libelle, ggpi);
        }
        HtmlAttributes imgAttributes = new HtmlAttributes();
        for (Map.Entry<String, GroupementPays.PaysItem> entry : sortedMap.entrySet()) {
            String libelle = entry.getKey();
            GroupementPays.PaysItem gppi = entry.getValue();
            Pays pays = gppi.getPays();
            imgAttributes.src(getRscPath("flags/" + pays.getCountry().toString() + ".png"));
            int abCount = gppi.getFicheMetaCount();
            if (abCount == 0) {
                continue;
            }
            LI();
            if (abCount == 1) {
                FicheMeta ficheMeta = gppi.getFicheMeta(0);
                P("EntreePays").IMG(imgAttributes).__space().A(HA.href("conf-" + ficheMeta.getId() + ".html")).__escape(libelle)._A()._P();
            } else {
                P("EntreePays").IMG(imgAttributes).__space().__escape(libelle)._P();
                UL("ListeConfParPays");
                for (int i = 0; i < abCount; i++) {
                    FicheMeta ficheMeta = gppi.getFicheMeta(i);
                    int id = ficheMeta.getId();
                    // As in PaysJs, the fiche id doubles as the motcle id in the master thesaurus.
                    Motcle motcle = masterThesaurus.getMotcleById(id);
                    LI().A(HA.href("conf-" + id + ".html")).__escape(ThesaurusUtils.getMotcleLabelString(motcle, workingLang))._A()._LI();
                }
                _UL();
            }
            _LI();
        }
        _UL();
    }

}
