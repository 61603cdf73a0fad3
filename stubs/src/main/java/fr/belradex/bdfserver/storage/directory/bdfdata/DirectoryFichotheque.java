/* Stand-in for the host's DirectoryFichotheque: a fichotheque read from a data folder (its fichotheque.xml, format in the README). */
package fr.belradex.bdfserver.storage.directory.bdfdata;

import fr.belradex.bdfserver.runner.DataLoader;
import net.fichotheque.Fichotheque;
import net.ixsavex.util.html.HtmlCleaner;
import net.ixsavex.util.logging.MultiMessageHandler;

public final class DirectoryFichotheque {

    private DirectoryFichotheque() {
    }

    /**
     * A folder that cannot be read is an IllegalStateException.
     */
    public static Fichotheque buildReadOnly(BdfdataDirectory bdfdataDirectory, HtmlCleaner htmlCleaner, MultiMessageHandler messageHandler, Object unused) {
        try {
            return new DataLoader().load(bdfdataDirectory.getDir().toPath().resolve("fichotheque.xml")).getFichotheque();
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable fichotheque: " + bdfdataDirectory.getDir(), e);
        }
    }

}
