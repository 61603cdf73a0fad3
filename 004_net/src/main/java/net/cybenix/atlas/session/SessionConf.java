/*
 * Session settings with their defaults, plus the rules that sort keys: which keys are transient,
 * which legacy keys are aliased or obsolete, and which affect skin rendering, the liaison filter
 * or ventilation filtering. Session's conf listener uses isTransient, concernSkin and
 * concernLiaisonFilter to decide what to refresh on each change.
 */
package net.cybenix.atlas.session;

import java.awt.Font;

import net.cybenix.atlas.ventilation.VentilationName;
import net.ixsavex.util.conf.AbstractConf;
import net.ixsavex.util.localisation.Lang;

public class SessionConf extends AbstractConf implements SessionConfKeys, net.cybenix.atlas.conf.Conf {

    private static final Lang DEFAULT_LANG = Lang.build("fr");

    public SessionConf() {
        // Every key declared in SessionConfKeys gets a default here; the file and URL defaults are
        // null and the last famille code is -1.
        super();
        //valeurs par défaut
        putBoolean(SC_IGNORE_EMPTY_SECTEUR, true);
        putBoolean(SC_IGNORE_CONTEXTE_SANSFAMILLE, false);
        putBoolean(SC_IGNORE_CONTEXTE_HORSGRILLE, false);
        putBoolean(SC_EXTENSION_TRANSVERSALITE, false);
        putString(SC_HOME_VENTILATIONNAME, VentilationName.VENTILATION_NATURELLE.toString());
        putString(SC_HOME_VENTILATIONROOT, "special:null");
        putLang(SC_LANG_CURRENT, DEFAULT_LANG);
        putPositiveInteger(SC_SKIN_LINELENGTH, 21);
        putFont(SC_SKIN_FONT_BORDURE, new Font("SansSerif", Font.PLAIN, 12));
        putFont(SC_SKIN_FONT_LIAISON, new Font("SansSerif", Font.PLAIN, 11));
        putString(SC_ATLAS_IDDESC_PREFIX, "");
        putBoolean(SC_TRANS_UNSAVED_ATLAS, false);
        putBoolean(SC_TRANS_UNSAVED_CONF, false);
        putBoolean(SC_TRANS_UNDOABLE_ATLAS, false);
        putFile(SC_TRANS_FILE, null);
        putBoolean(SC_VENTPARAM_FAMILLE_RECURSIVE, true);
        putBoolean(SC_FILE_TEMPLATE, false);
        putBoolean(SC_LIMITATION_FAMILLES, false);
        putBoolean(SC_LIMITATION_LIENS, false);
        putStringArray(SC_LIMITATION_FAMILLES_IDCTXTARRAY, new String[0]);
        putStringArray(SC_LIMITATION_LIENS_TYPEARRAY, new String[0]);
        putPositiveInteger(SC_SKIN_CHAPEAULENGTH, 33);
        putBoolean(SC_SKIN_LINELIMITATION, false);
        putPositiveInteger(SC_SKIN_LINEMAX, 3);
        putURL(SC_TRANS_URL, null);
        putBoolean(SC_DISPLAY_LINK, true);
        putBoolean(SC_DISPLAY_POIDS, true);
        putBoolean(SC_DISPLAY_LIENTYPE, true);
        putStringArray(SC_VENTPARAM_FAMILLE_LIENS_TYPEARRAY, new String[]{"lh_av", "lsm"});
        putBoolean(SC_LANG_DEFAULTLIB, true);
        putInteger(SC_TRANS_LASTFAMILLE_CODE, -1);
        putBoolean(SC_DISPLAY_LIENINDEX, false);
    }

    public SessionConf(SessionConf sessionConf) {
        super();
        // The copy constructor seeds no defaults of its own and takes whatever keys and values
        // addAll copies from the source.
        addAll(sessionConf);
    }

    public boolean isTransient(String s) {
        // Keys under "trans." hold runtime state such as unsaved flags and the current file, and
        // changing them does not mark the conf unsaved.
        return s.startsWith("trans.");
    }

    public String getAlias(String s) {
        // Maps the older key name to SC_IGNORE_EMPTY_SECTEUR; any other key has no alias and gets
        // null.
        if (s.equals("ignore.empty.grilleorcontexte")) {
            return "ignore.empty.secteur";
        } else {
            return null;
        }
    }

    public boolean isObsolete(String s) {
        // Exactly two legacy keys are obsolete; all others, unknown ones included, return false.
        if (s.equals("ignore.empty.famille")) {
            return true;
        } else if (s.equals("ignore.empty.descripteur")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean concernSkin(String key) {
        // Language keys count as skin keys too, so a change of current language also clears the
        // text box buffers in Session.
        if (key.startsWith("skin.")) {
            return true;
        }
        if (key.startsWith("lang.")) {
            return true;
        }
        return false;
    }


    public static boolean concernLiaisonFilter(String key) {
        return key.startsWith("limitation.");
    }

    public static boolean concernVentilationFilter(String key) {
        // Both ignore. and limitation. keys count here, so limitation keys concern the liaison
        // filter and the ventilation filter alike.
        if (key.startsWith("ignore.")) {
            return true;
        }
        if (key.startsWith("limitation.")) {
            return true;
        }

        return false;
    }
}
