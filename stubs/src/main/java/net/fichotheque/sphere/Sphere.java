/* Stand-in for the host data model's Sphere: a subset of redacteurs. */
package net.fichotheque.sphere;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;

public class Sphere implements Subset {

    private final Fichotheque fichotheque;
    private final SubsetKey subsetKey;
    private final List<Redacteur> redacteurList = new ArrayList<Redacteur>();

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
        return Collections.unmodifiableList(redacteurList);
    }

    @Override
    public List<Redacteur> getSubsetItemList() {
        return getRedacteurList();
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
