/* Stand-in for the host's EditSession: changes made through it apply to the in-memory data. */
package fr.belradex.bdfserver.api;

import fr.belradex.bdfserver.api.users.BdfUser;
import net.fichotheque.FichothequeEditor;

public class EditSession implements AutoCloseable {

    private final BdfServer bdfServer;
    private final BdfServerEditor bdfServerEditor;
    private final BdfUser bdfUser;
    private final String editOrigin;

    EditSession(BdfServer bdfServer, BdfUser bdfUser, String editOrigin) {
        this.bdfServer = bdfServer;
        this.bdfServerEditor = new BdfServerEditor(bdfServer);
        this.bdfUser = bdfUser;
        this.editOrigin = editOrigin;
    }

    /**
     * Tells every extension's EditSessionListener first.
     */
    public FichothequeEditor getFichothequeEditor() {
        for (EditSessionListener editSessionListener : bdfServer.getImplementations(EditSessionListener.class)) {
            editSessionListener.useOfFichothequeEditor();
        }
        return new FichothequeEditor(bdfServerEditor.getBdfServer().getFichotheque(), new net.fichotheque.EditOrigin(getEditOrigin()));
    }

    public BdfServerEditor getBdfServerEditor() {
        return bdfServerEditor;
    }

    /**
     * Host side: who edits, and from where.
     */
    public String getEditOrigin() {
        return editOrigin + ((bdfUser != null) ? " (" + bdfUser.getRedacteur().getLogin() + ")" : "");
    }

    @Override
    public void close() {
        bdfServer.editSessionClosed(this);
    }

}
