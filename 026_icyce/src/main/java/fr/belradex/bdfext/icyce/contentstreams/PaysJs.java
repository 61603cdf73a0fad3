/*
 * Produces a JavaScript file that defines initGeolocalisation(), which calls GEO_InitCarte() and
 * then GEO_CreateMarqueur once for each country held by a GroupementPays built from the
 * fichotheque. Each call receives latitude, longitude, the localized country name, the country
 * code, and a string that pairs fiche ids with labels from the master thesaurus of the grouping's
 * corpus. handleResponse stores the response writer in pw, and the small print helpers write
 * through it, so they only work while handleResponse runs.
 */
package fr.belradex.bdfext.icyce.contentstreams;

import fr.belradex.bdfext.icyce.GroupementPays;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Pays;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.ThesaurusUtils;
import net.ixsavex.util.geoloc.GeolocUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.primitives.DegrePoint;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.text.StringUtils;

public class PaysJs implements ResponseHandler {

    protected BdfServer bdfServer;
    protected Fichotheque fichotheque;
    protected Lang workingLang;
    protected BdfUser bdfUser;
    /**
     * Writer of the response being built; it is assigned at the start of the try block and closed
     * with it, so it is usable only inside handleResponse.
     */
    private PrintWriter pw;

    public PaysJs(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
        this.fichotheque = bdfServer.getFichotheque();
        this.workingLang = bdfUser.getWorkingLang();
    }

    @Override
    public long getLastModified() {
        return -1;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        GroupementPays groupementPays = new GroupementPays(fichotheque);
        // The grouping's corpus must have a Thesaurus as its master subset, or this cast fails;
        // its motcles supply the labels written next to each fiche id.
        Thesaurus masterThesaurus = (Thesaurus) groupementPays.getCorpus().getMasterSubset();
        response.setContentType("text/javascript;charset=UTF-8");
        try (PrintWriter printWriter = response.getWriter()) {
            pw = printWriter;
            print("function initGeolocalisation() {\n\tGEO_InitCarte();\n");
            int length = groupementPays.getPaysCount();
            MessageLocalisation messageLocalisation = bdfServer.getL10nManager().getMessageLocalisation(bdfUser);
            for (int i = 0; i < length; i++) {
                GroupementPays.PaysItem gppi = groupementPays.getPaysItem(i);
                Pays pays = gppi.getPays();
                print("\tGEO_CreateMarqueur(");
                // Coordinates come from the country code alone, so every marker for one country
                // sits on the same point.
                DegrePoint degrePoint = GeolocUtils.getCountryGeoloc(pays.getCountry().toString());
                print(degrePoint.getLatitude().toString());
                virgule();
                pw.print(degrePoint.getLongitude().toString());
                virgule();
                apos();
                // The localized name goes through escape because it is written between double
                // quotes in the generated script.
                escape(StringUtils.getFirstPart(messageLocalisation.toString(pays.getCountry().toString())));
                apos();
                virgule();
                apos();
                print(pays.getCountry().toString());
                apos();
                virgule();
                apos();
                // The last argument lists the fiches as id=label pairs joined by '|', e.g. fiches
                // 12 and 15 give "12=label|15=label"; a country with no fiche gives "".
                int abCount = gppi.getFicheMetaCount();
                for (int j = 0; j < abCount; j++) {
                    FicheMeta ficheMeta = gppi.getFicheMeta(j);
                    int ficheid = ficheMeta.getId();
                    if (j > 0) {
                        print('|');
                    }
                    print(String.valueOf(ficheMeta.getId()));
                    print('=');
                    // The fiche id is used as a motcle id in the master thesaurus to find the
                    // label.
                    Motcle motcle = masterThesaurus.getMotcleById(ficheid);
                    escape(ThesaurusUtils.getMotcleLabelString(motcle, workingLang));
                }
                apos();
                print(");\n");
            }
            print("}\n");
        }
    }

    private void virgule() {
        pw.print(",");
    }

    private void apos() {
        pw.print("\"");
    }

    private void print(String s) {
        pw.print(s);
    }

    private void print(char carac) {
        pw.print(carac);
    }

    /**
     * Puts a backslash before each double quote and backslash so the text cannot end the
     * surrounding double-quoted literal: a"b is written as a\"b.
     */
    private void escape(String s) {
        int c = s.length();
        for (int i = 0; i < c; i++) {
            char carac = s.charAt(i);
            switch (carac) {
                case '"':
                    print("\\\"");
                    break;
                case '\\':
                    print("\\\\");
                    break;
                default:
                    print(carac);
                    break;
            }
        }
    }

}
