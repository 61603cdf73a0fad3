/* Stand-in for the host utility library's ResourceFolder: a folder of a ResourceStorage. */
package net.ixsavex.util.io;

import java.util.List;

public interface ResourceFolder {

    public String getName();

    public List<ResourceFolder> getSubfolderList();

    public List<String> getResourceNameList();

}
