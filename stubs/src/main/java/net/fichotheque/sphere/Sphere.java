/* Stand-in for the host data model's Sphere: a subset of redacteurs. */
package net.fichotheque.sphere;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;
import net.ixsavex.util.localisation.Lang;

public class Sphere implements Subset {

    private final Fichotheque fichotheque;
    private final SubsetKey subsetKey;
    private final List<Redacteur> redacteurList = new ArrayList<Redacteur>();
    private final Map<Lang, String> titleMap = new LinkedHashMap<Lang, String>();

    public Sphere(Fichotheque fichotheque, String name) {
        this.fichotheque = fichotheque;
        this.subsetKey = SubsetKey.build(SubsetKey.CATEGORY_SPHERE, name);
    }

    @Override
    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    @Override
    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    public List<Redacteur> getRedacteurList() {
        return new ArrayList<Redacteur>(redacteurList);
    }

    @Override
    public List<Redacteur> getSubsetItemList() {
        return getRedacteurList();
    }

    /**
     * Host side: the sphere title by language.
     */
    public Map<Lang, String> getTitleMap() {
        return titleMap;
    }

    /**
     * Host side: the redacteur of that login, or null.
     */
    public Redacteur getRedacteurByLogin(String login) {
        return redacteurList.stream().filter(r -> r.getLogin().equals(login)).findFirst().orElse(null);
    }

    /**
     * Host side: adds a redacteur with its login.
     */
    public Redacteur createRedacteur(int id, String login) {
        Redacteur redacteur = new Redacteur(this, id, login);
        redacteurList.add(redacteur);
        return redacteur;
    }

}
