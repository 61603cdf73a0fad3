package net.cybenix.atlas.display;

/**
 * The SXD writer of the atlas's multi-page export (SxdExport): the utility library's SxdWriter,
 * which the display classes write the pages with.
 */
public class SxdWriter extends net.ixsavex.util.xml.SxdWriter {

    /**
     * Adds nothing to the library writer. It gives the exports their own type here.
     */
    public SxdWriter() {
    }

}
