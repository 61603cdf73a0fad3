/* Stand-in for the host's BdfUser: the logged-in user, its language, roles and session values. */
package fr.belradex.bdfserver.api.users;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.fichotheque.EditOrigin;
import net.fichotheque.corpus.Fiches;
import net.fichotheque.sphere.Redacteur;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LangPreference;
import net.ixsavex.util.localisation.LocalisationUtils;

public class BdfUser {

    private final Redacteur redacteur;
    private final Lang workingLang;
    private final List<String> roleNames;
    private final boolean admin;
    private final Map<String, Object> parameterMap = new HashMap<String, Object>();
    private Fiches selectedFiches = new Fiches(List.of());

    public BdfUser(Redacteur redacteur, Lang workingLang, List<String> roleNames, boolean admin) {
        this.redacteur = redacteur;
        this.workingLang = workingLang;
        this.roleNames = List.copyOf(roleNames);
        this.admin = admin;
    }

    /**
     * Where an edit comes from: the source and this user.
     */
    public EditOrigin newEditOrigin(String source) {
        return new EditOrigin(source + " (" + redacteur.getLogin() + ")");
    }

    public Redacteur getRedacteur() {
        return redacteur;
    }

    public Lang getWorkingLang() {
        return workingLang;
    }

    public LangPreference getLangPreference() {
        return LocalisationUtils.toLangPreference(workingLang);
    }

    public Locale getFormatLocale() {
        return workingLang.toLocale();
    }

    public Fiches getSelectedFiches() {
        return selectedFiches;
    }

    public void setSelectedFiches(Fiches fiches) {
        this.selectedFiches = fiches;
    }

    public void putParameter(String name, Object value) {
        parameterMap.put(name, value);
    }

    public Object getParameterValue(String name) {
        return parameterMap.get(name);
    }

    /**
     * Host side: the names of the roles given to this user.
     */
    public List<String> getRoleNames() {
        return roleNames;
    }

    /**
     * Host side.
     */
    public boolean isAdmin() {
        return admin;
    }

}
