/* Stand-in for the host utility library's RelativePath: a slash-separated path below a root. */
package net.ixsavex.util.text;

public final class RelativePath {

    private final String path;

    private RelativePath(String path) {
        this.path = path;
    }

    /**
     * Host side: empty segments are dropped, so "a//b/" gives "a/b".
     */
    public static RelativePath build(String path) {
        StringBuilder buf = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                if (buf.length() > 0) {
                    buf.append('/');
                }
                buf.append(segment);
            }
        }
        return new RelativePath(buf.toString());
    }

    public RelativePath buildChild(String childPath) {
        return build(path + "/" + childPath);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }

}
