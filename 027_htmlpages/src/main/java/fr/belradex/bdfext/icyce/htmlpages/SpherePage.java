/*
 * Renders a page about one sphere: the user's own sphere when no parameter is given, otherwise the
 * sphere named by the parameter. The factory builds the page, then initSphere resolves the sphere
 * and sets the maSphere flag; it returns null if resolution fails. maSphere then drives the page
 * name and the heading prefix. The body lists the sphere's redacteurs, then, for each corpus
 * configured under "masphere", the fiches owned by that sphere.
 */
package fr.belradex.bdfext.icyce.htmlpages;

import fr.belradex.bdfext.icyce.IcyceUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.sphere.Sphere;
import net.fichotheque.utils.FichothequeUtils;
import net.fichotheque.utils.SphereUtils;

public class SpherePage extends CadreHtmlPage {

    private Sphere sphere;
    /**
     * True only when the page shows the user's own sphere; getCurrentPage and printCorps read it,
     * so it must be set before they run.
     */
    private boolean maSphere = false;

    private SpherePage(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }

    /**
     * A null parameter means the current redacteur's sphere. Otherwise the parameter is parsed as
     * a sphere subset key; the method returns false if it is malformed or names no subset, leaving
     * sphere unset.
     */
    private boolean initSphere(String param) {
        if (param == null) {
            maSphere = true;
            sphere = bdfUser.getRedacteur().getSphere();
            return true;
        } else {
            try {
                // category 3: sphere
                SubsetKey sphereKey = SubsetKey.parse((short) 3, param);
                Sphere sph = (Sphere) fichotheque.getSubset(sphereKey);
                if (sph == null) {
                    return false;
                } else {
                    this.sphere = sph;
                    return true;
                }
            } catch (ParseException pe) {
                return false;
            }
        }
    }

    @Override
    public String getTitle() {
        return FichothequeUtils.getTitle(sphere, workingLang);
    }

    @Override
    public void addSupplementaryCss() {
    }

    @Override
    public void addSupplementaryJs() {
        addRscJs("icyce.js");
    }

    /**
     * Gives "sphere.html" for the user's own sphere, and "sphere-<name>.html" otherwise; a sphere
     * named "abc" gives "sphere-abc.html".
     */
    @Override
    public String getCurrentPage() {
        if (maSphere) {
            return "sphere.html";
        } else {
            return "sphere-" + sphere.getSubsetName() + ".html";
        }
    }

    @Override
    public void printCorps() {
        // The heading reads as the optional localized own-sphere prefix and " : ", then the sphere
        // title, a dash, and the subset name in brackets inside a code element.
        H1();
        if (maSphere) {
            __localize("masphere").__escape(" : ");
        }
        __escape(FichothequeUtils.getTitle(sphere, workingLang))
                .__dash()
                .CODE()
                .__escape('[')
                .__escape(sphere.getSubsetName())
                .__escape(']')
                ._CODE()
                ._H1();
        printRedacteurs();
        H2().__localize("masphere_fiches")._H2();
        // Corpora come from the "masphere" list, and each gets its own block even when no fiche in
        // it belongs to the sphere.
        List<Corpus> corpusList = IcyceUtils.getCorpusList(fichotheque, "masphere");
        for (Corpus corpus : corpusList) {
            List<FicheMeta> list = geFicheMetaList(corpus);
            printCorpus(corpus, list, null, null, false);
        }
    }

    /**
     * Keeps the fiches that SphereUtils.ownsToSphere reports for this sphere's name, preserving
     * the corpus order.
     */
    private List<FicheMeta> geFicheMetaList(Corpus corpus) {
        List<FicheMeta> list = new ArrayList<FicheMeta>();
        String sphereName = sphere.getSubsetName();
        for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
            if (SphereUtils.ownsToSphere(ficheMeta, sphereName)) {
                list.add(ficheMeta);
            }
        }
        return list;
    }

    private void printRedacteurs() {
        H2().__localize("masphere_redacteurs")._H2();
        UL();
        for (Redacteur redacteur : sphere.getRedacteurList()) {
            printRedacteur(redacteur);
        }
        _UL();
    }

    private void printRedacteur(Redacteur redacteur) {
        LI()
                .__escape(redacteur.getLogin())
                .__escape(" - ")
                .__escape(redacteur.getCompleteName())
                ._LI();
    }

    /**
     * initSphere must run before the page is used, because title, page name and body all read
     * sphere; a null return means the parameter named no valid sphere.
     */
    public static SpherePage newInstance(BdfServer bdfServer, BdfUser bdfUser, String param) {
        SpherePage spherePage = new SpherePage(bdfServer, bdfUser);
        boolean done = spherePage.initSphere(param);
        if (done) {
            return spherePage;
        } else {
            return null;
        }
    }

}
