/* Stand-in for the host utility library's RelativePath: a path of names separated by "/". */
package net.ixsavex.util.text;

public final class RelativePath {

    private final String path;

    private RelativePath(String path) {
        this.path = path;
    }

    /**
     * Host side: the path without its leading and trailing "/".
     */
    public static RelativePath build(String path) {
        return new RelativePath(path.replaceAll("^/+|/+$", ""));
    }

    public RelativePath buildChild(String childPath) {
        return build(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /**
     * Host side.
     */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }

}
