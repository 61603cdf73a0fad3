/*
 * Renders the page of one conference, identified by a motcle of the conference thesaurus, inside
 * the CadreHtmlPage frame. The constructor uses the motcle id to look up a conference fiche and a
 * delegation fiche, either of which may be absent, and initPermission decides whether creation
 * links and the confirmation button appear. printCorps then prints a title with flag and fiche
 * link, introduction paragraphs, a hidden conference id, one section per configured step and the
 * optional confirmation button.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.Icyce;
import fr.belradex.bdfext.icyce.IcyceUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.roles.PermissionSummary;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.roles.PermissionSummaryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Pays;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.utils.FicheUtils;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.html.HA;
import net.ixsavex.util.html.HtmlAttributes;

public class ConferencePage extends CadreHtmlPage {

    private final Motcle motcle;
    /**
     * Not final because initPermission assigns it during construction; null when the conference
     * corpus has no fiche with the motcle id.
     */
    private FicheMeta confFicheMeta;
    /**
     * Fiche of the delegation corpus that shares the motcle id, or null; printed only in step 3.
     */
    private final FicheMeta delegationFicheMeta;

    public ConferencePage(BdfServer bdfServer, BdfUser bdfUser, Motcle motcle) {
        super(bdfServer, bdfUser);
        this.motcle = motcle;
        initPermission();
        Corpus delegationCorpus = IcyceUtils.getCorpus(fichotheque, "delegation");
        delegationFicheMeta = delegationCorpus.getFicheMetaById(motcle.getId());
    }

    /**
     * Level 2 users can always create; for others, creation needs a conference fiche the user can
     * write, and a missing fiche disables it.
     */
    private void initPermission() {
        Corpus corpus = IcyceUtils.getConfCorpus(fichotheque);
        confFicheMeta = corpus.getFicheMetaById(motcle.getId());
        if (icyceUser.getUserLevel() == 2) {
            setCanCreate(true);
            return;
        }
        if (confFicheMeta == null) {
            setCanCreate(false);
            return;
        }
        PermissionSummary permissionSummary = PermissionSummaryBuilder.build(bdfServer, bdfUser);
        boolean cc = permissionSummary.canWrite(confFicheMeta);
        setCanCreate(cc);
    }

    @Override
    public String getTitle() {
        return ThesaurusUtils.getMotcleLabelString(motcle, workingLang);
    }

    @Override
    public void addSupplementaryCss() {
    }

    @Override
    public void addSupplementaryJs() {
        addRscJs("icyce.js");
        addRscJs("confirmation-depart.js");
    }

    @Override
    public String getCurrentPage() {
        return "conf-" + motcle.getId() + ".html";
    }

    @Override
    public void printCorps() {
        H1();
        if (confFicheMeta != null) {
            // The flag appears only if the pays field of the conference fiche holds a Pays value;
            // a null value or another item type leaves the title without an image.
            FicheItem paysItem = (FicheItem) FicheUtils.getValue(confFicheMeta, IcyceUtils.PAYS_FIELDKEY);
            if (paysItem != null) {
                if (paysItem instanceof Pays) {
                    Pays pays = (Pays) paysItem;
                    HtmlAttributes imgAttributes = new HtmlAttributes();
                    imgAttributes.src(getRscPath("flags/" + pays.getCountry().toString() + ".png"));
                    IMG(imgAttributes);
                }
            }
        }
        __space().__escape(ThesaurusUtils.getMotcleLabelString(motcle, workingLang)).__space();
        if (confFicheMeta != null) {
            appendLienFiche(confFicheMeta, "direct", null);
        }
        _H1();
        String[] introKeyArray = Icyce.config.getIntroKeyArray();
        if (introKeyArray != null) {
            for (int i = 0, len = introKeyArray.length; i < len; i++) {
                P().__localize(introKeyArray[i])._P();
            }
        }
        printId();
        int etapeCount = Icyce.config.getEtapeCount();
        // Steps run from 1 to the configured count inclusive, matching the cn_etape<n> keys and
        // the etape<n> corpus groups.
        for (int i = 1; i <= etapeCount; i++) {
            printEtape(i);
        }
        printConfirmation();
    }

    /**
     * Returns null for a missing parameter, a non-integer one such as "abc", or an id with no
     * motcle in the conference thesaurus.
     */
    public static ConferencePage newInstance(BdfServer bdfServer, BdfUser bdfUser, String param) {
        if (param == null) {
            return null;
        }
        try {
            int motcleid = Integer.parseInt(param);
            Motcle motcle = IcyceUtils.getConfThesaurus(bdfServer.getFichotheque()).getMotcleById(motcleid);
            if (motcle == null) {
                return null;
            }
            return new ConferencePage(bdfServer, bdfUser, motcle);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    private void printId() {
        INPUT(HA.type("hidden").id("ID_CONFERENCEID").name("CONFERENCEID").value(String.valueOf(motcle.getId())));
    }

    private void printConfirmation() {
        if (!Icyce.config.withConfirmation()) {
            return;
        }
        // The button needs both the confirmation option in the configuration and canCreate().
        if (canCreate()) {
            P().INPUT(HA.type("button").id("ID_CONFIRMATION_DEPART").value(getLocalization("confirmation_depart")))._P();
        }
    }

    private void printEtape(int numero) {
        String numeroString = String.valueOf(numero);
        // The heading reads the localized etape word, the number and " : ", then the localized
        // cn_etape<n> text; for step 2 the key is cn_etape2.
        H2().EM().__localize("etape").__space().__escape(numeroString).__escape(" : ")._EM().__localize("cn_etape" + numeroString)._H2();
        if (numero == 3) {
            if (delegationFicheMeta != null) {
                DIV("ETAPEITEM");
                P("ITEMLIB").__escape(FichothequeUtils.getTitle(delegationFicheMeta.getCorpus(), workingLang)).__space();
                appendLienFiche(delegationFicheMeta, "direct", null);
                _P();
                _DIV();
            }
        }
        List<Corpus> corpusList = IcyceUtils.getCorpusList(fichotheque, "etape" + numeroString);
        for (Corpus corpus : corpusList) {
            List<FicheMeta> list = getFicheMetaList(corpus);
            // Each corpus builds its creation and edit links with alter=direct and param_1 set to
            // the motcle idalpha, and is labelled with its entree_ key.
            printCorpus(corpus, list, "direct", motcle.getIdalpha(), true);
        }
    }

    /**
     * Collects the fiches of corpus crossed with this conference's motcle, in croisement entry
     * order, casting each entry's item to FicheMeta.
     */
    private List<FicheMeta> getFicheMetaList(Corpus corpus) {
        ArrayList<FicheMeta> list = new ArrayList<FicheMeta>();
        Croisements croisements = fichotheque.getCroisements(motcle, corpus);
        for (Croisements.Entry entry : croisements.getEntryList()) {
            list.add((FicheMeta) entry.getSubsetItem());
        }
        return list;
    }

}
