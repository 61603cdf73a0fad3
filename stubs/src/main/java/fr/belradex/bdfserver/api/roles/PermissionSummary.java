/* Stand-in for the host's PermissionSummary: what a user may reach, from its roles. */
package fr.belradex.bdfserver.api.roles;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import java.util.function.Predicate;
import net.fichotheque.Subset;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;

public class PermissionSummary {

    private final BdfServer bdfServer;
    private final BdfUser bdfUser;

    /**
     * Host side.
     */
    public PermissionSummary(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
    }

    /**
     * An admin reaches every subset; another user every subset that none of its roles shuts out.
     */
    public Predicate<Subset> getSubsetAccessPredicate() {
        return (subset) -> {
            if (bdfUser.isAdmin()) {
                return true;
            }
            for (String roleName : bdfUser.getRoleNames()) {
                Role role = bdfServer.getPermissionManager().getRole(roleName);
                if ((role != null) && role.getNoAccessSet().contains(subset.getSubsetKey())) {
                    return false;
                }
            }
            return true;
        };
    }

    public boolean isFichothequeAdmin() {
        return bdfUser.isAdmin();
    }

    /**
     * A user may create fiches in every corpus it reaches.
     */
    public boolean canCreate(Corpus corpus) {
        return getSubsetAccessPredicate().test(corpus);
    }

    /**
     * An admin may write every fiche; another user the fiches it is a redacteur of, in a corpus it
     * reaches.
     */
    public boolean canWrite(FicheMeta ficheMeta) {
        if (bdfUser.isAdmin()) {
            return true;
        }
        return getSubsetAccessPredicate().test(ficheMeta.getCorpus()) && ficheMeta.getRedacteurList().contains(bdfUser.getRedacteur());
    }

}
