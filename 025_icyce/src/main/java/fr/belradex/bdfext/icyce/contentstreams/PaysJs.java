/*
 * Builds the source of a JavaScript function, initGeolocalisation, that calls GEO_InitCarte and
 * then GEO_CreateMarqueur once for each country of a GroupementPays. getString is the only entry
 * point: it hands a fresh StringBuilder to a private instance, and write fills it through the
 * small append helpers. Each marker call gets the country's latitude and longitude, its localized
 * name, its country code and a list of id=label pairs for the fiches grouped under that country.
 * Every piece of localized or label text passes through escape so it can sit inside a
 * double-quoted script literal.
 */
package fr.belradex.bdfext.icyce.contentstreams;

import fr.belradex.bdfext.icyce.GroupementPays;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;

import net.fichotheque.Fichotheque;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Pays;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.geoloc.GeolocUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.primitives.DegrePoint;
import net.ixsavex.util.text.StringUtils;

public class PaysJs {

    private final BdfServer bdfServer;
    private final Fichotheque fichotheque;
    private final Lang workingLang;
    private final BdfUser bdfUser;
    /**
     * Shared output buffer; every helper appends to it in call order, so the statement order in
     * write is exactly the order of the generated script.
     */
    private final StringBuilder buf;

    /**
     * Private, so instances exist only inside getString and each one writes a single time into its
     * own new buffer.
     */
    private PaysJs(BdfServer bdfServer, BdfUser bdfUser, StringBuilder buf) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
        this.buf = buf;
        this.fichotheque = bdfServer.getFichotheque();
        this.workingLang = bdfUser.getWorkingLang();
    }

    private void write() {
        GroupementPays groupementPays = new GroupementPays(fichotheque);
        // Fiche labels come from the corpus's master subset, cast to Thesaurus; a master of
        // another kind makes this cast throw ClassCastException.
        Thesaurus masterThesaurus = (Thesaurus) groupementPays.getCorpus().getMasterSubset();
        print("function initGeolocalisation() {\n\tGEO_InitCarte();\n");
        int length = groupementPays.getPaysCount();
        MessageLocalisation messageLocalisation = bdfServer.getL10nManager().getMessageLocalisation(bdfUser);
        for (int i = 0; i < length; i++) {
            GroupementPays.PaysItem gppi = groupementPays.getPaysItem(i);
            Pays pays = gppi.getPays();
            print("\tGEO_CreateMarqueur(");
            // Coordinates are looked up from the country code string and become the first two
            // marker arguments, latitude then longitude, each separated by virgule.
            DegrePoint degrePoint = GeolocUtils.getCountryGeoloc(pays.getCountry().toString());
            print(degrePoint.getLatitude().toString());
            virgule();
            buf.append(degrePoint.getLongitude().toString());
            virgule();
            apos();
            // The localized country name is the message keyed by the country code, cut down with
            // StringUtils.getFirstPart and escaped, then wrapped in double quotes by the apos
            // calls around it.
            escape(StringUtils.getFirstPart(messageLocalisation.toString(pays.getCountry().toString())));
            apos();
            virgule();
            apos();
            // The country code is printed unescaped as the fourth, quoted argument.
            print(pays.getCountry().toString());
            apos();
            virgule();
            apos();
            // The fifth argument joins the fiches as id=label with '|' only between entries, so
            // fiches 12 and 15 give "12=LabelA|15=LabelB"; a country with no fiches gets an empty
            // string "".
            int abCount = gppi.getFicheMetaCount();
            for (int j = 0; j < abCount; j++) {
                FicheMeta ficheMeta = gppi.getFicheMeta(j);
                int ficheid = ficheMeta.getId();
                if (j > 0) {
                    print('|');
                }
                print(String.valueOf(ficheMeta.getId()));
                print('=');
                // The label is the working-language label of the master-thesaurus motcle that has
                // the same id as the fiche.
                Motcle motcle = masterThesaurus.getMotcleById(ficheid);
                escape(motcle.getLabelString(workingLang));
            }
            apos();
            print(");\n");
        }
        print("}\n");
    }

    private void virgule() {
        buf.append(",");
    }

    private void apos() {
        buf.append("\"");
    }

    private void print(String s) {
        buf.append(s);
    }

    private void print(char carac) {
        buf.append(carac);
    }

    private void escape(String s) {
        int c = s.length();
        for (int i = 0; i < c; i++) {
            char carac = s.charAt(i);
            switch (carac) {
                case '"':
                    print("\\\"");
                    break;
                case '\'':
                    print("\\'");
                    break;
                case '\\':
                    print("\\\\");
                    break;
                case '\n':
                    print("\\n");
                    break;
                case '\r':
                    print("\\r");
                    break;
                case '\t':
                    print("\\t");
                    break;
                case '<':
                    print("\\u003C");
                    break;
                case '>':
                    print("\\u003E");
                    break;
                case '&':
                    print("\\u0026");
                    break;
                case '\u2028':
                    print("\\u2028");
                    break;
                case '\u2029':
                    print("\\u2029");
                    break;
                default:
                    if (carac < 0x20) {
                        print(String.format("\\u%04X", (int) carac));
                    } else {
                        print(carac);
                    }
            }

        }
    }


    /**
     * Returns the complete script text; nothing is cached, so each call rebuilds it from the
     * current fichotheque.
     */
    public static String getString(BdfServer bdfServer, BdfUser bdfUser) {
        StringBuilder buf = new StringBuilder();
        new PaysJs(bdfServer, bdfUser, buf).write();
        return buf.toString();
    }


}
