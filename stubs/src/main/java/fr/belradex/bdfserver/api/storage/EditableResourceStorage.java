/* Stand-in for the host's EditableResourceStorage: resource files an extension reads and saves. */
package fr.belradex.bdfserver.api.storage;

import java.io.InputStream;

import net.fichotheque.EditOrigin;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.text.RelativePath;

public interface EditableResourceStorage {

    public boolean containsResource(RelativePath path);

    /**
     * Null when there is none.
     */
    public DocStream getResourceDocStream(RelativePath path);

    public void saveResource(RelativePath path, InputStream inputStream, EditOrigin editOrigin);

}
