/* Stand-in for the host's EditableResourceStorage: a ResourceStorage whose files can be written and removed. */
package fr.belradex.bdfserver.api.storage;

import java.io.InputStream;
import net.fichotheque.EditOrigin;
import net.ixsavex.util.io.ResourceStorage;
import net.ixsavex.util.text.RelativePath;

public interface EditableResourceStorage extends ResourceStorage {

    public void saveResource(RelativePath path, InputStream inputStream, EditOrigin editOrigin);

    public boolean removeResource(RelativePath path, EditOrigin editOrigin);

}
