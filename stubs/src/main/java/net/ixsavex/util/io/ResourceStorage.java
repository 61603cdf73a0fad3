/* Stand-in for the host utility library's ResourceStorage: files read by their relative path. */
package net.ixsavex.util.io;

import net.ixsavex.util.text.RelativePath;

public interface ResourceStorage {

    public boolean containsResource(RelativePath path);

    /**
     * The file at that path, or null when there is none.
     */
    public DocStream getResourceDocStream(RelativePath path);

    public ResourceFolder getRoot();

}
