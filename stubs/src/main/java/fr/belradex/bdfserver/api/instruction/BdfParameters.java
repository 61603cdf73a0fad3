/* Stand-in for the host's BdfParameters: the server and user a job runs for. */
package fr.belradex.bdfserver.api.instruction;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.roles.PermissionSummary;
import fr.belradex.bdfserver.api.users.BdfUser;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.fichotheque.Fichotheque;
import net.fichotheque.extraction.ExtractionContext;

public interface BdfParameters {

    public BdfServer getBdfServer();

    public BdfUser getBdfUser();

    public default Fichotheque getFichotheque() {
        return getBdfServer().getFichotheque();
    }

    /**
     * The user's working language.
     */
    public default net.ixsavex.util.localisation.Lang getWorkingLang() {
        return getBdfUser().getWorkingLang();
    }

    public default ExtractionContext getDefaultExtractionContext() {
        return new ExtractionContext(getBdfServer().getFichotheque(), getBdfUser().getWorkingLang());
    }

    /**
     * The host's messages in the user's working language.
     */
    public default MessageLocalisation getMessageLocalisation() {
        return getBdfServer().getL10nManager().getMessageLocalisation(getBdfUser());
    }

    /**
     * What the user may reach, from its roles.
     */
    /**
     * Fails unless the user administers the subset (here: is an administrator).
     */
    public default void checkSubsetAdmin(net.fichotheque.Subset subset) throws net.ixsavex.util.logging.ErrorMessageException {
        if ((getBdfUser() == null) || (!getBdfUser().isAdmin())) {
            throw new net.ixsavex.util.logging.ErrorMessageException("_ error.permission.admin", subset.getSubsetKey().toString());
        }
    }

    public default PermissionSummary getPermissionSummary() {
        return new PermissionSummary(getBdfServer(), getBdfUser());
    }

}
