/* Stand-in for the host's DocStreamFactory: "bdf://this/PATH" is the file PATH of the data folder. */
package fr.belradex.bdfserver.tools.docstream;

import fr.belradex.bdfserver.api.BdfServer;
import java.net.URI;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.text.RelativePath;

public final class DocStreamFactory {

    private DocStreamFactory() {
    }

    /**
     * Null for another URI or a missing file.
     */
    public static DocStream buildDocStream(BdfServer bdfServer, URI uri) {
        if (!"bdf".equals(uri.getScheme()) || !"this".equals(uri.getHost()) || (uri.getPath() == null)) {
            return null;
        }
        return bdfServer.getResourceStorages().getResourceDocStream(RelativePath.build(uri.getPath()));
    }

}
