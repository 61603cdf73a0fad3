/* Stand-in for the host's SelectionManager: the users' selected fiches. */
package fr.belradex.bdfserver.api.managers;

import fr.belradex.bdfserver.api.users.BdfUser;
import net.fichotheque.corpus.Fiches;

public class SelectionManager {

    public SelectionManager() {
    }

    public void setCustomSelectedFiches(BdfUser bdfUser, Fiches fiches) {
        bdfUser.setSelectedFiches(fiches);
    }

}
