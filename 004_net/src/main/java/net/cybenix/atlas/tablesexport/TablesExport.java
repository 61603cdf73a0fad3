/*
 * Static entry point that picks an export format by a short code. SXC_EXPORT runs AtlasSxcExport
 * on the stream; any other code matches no case and returns without writing.
 */
package net.cybenix.atlas.tablesexport;

import java.io.IOException;
import java.io.OutputStream;

import net.cybenix.atlas.Atlas;

public class TablesExport {

    public final static short SXC_EXPORT = 1;


    private TablesExport() {

    }

    public static void export(Atlas atlas, OutputStream outputStream, short type) throws IOException {
        switch (type) {
            case SXC_EXPORT:
                AtlasSxcExport atlasSxcExport = new AtlasSxcExport(atlas);
                atlasSxcExport.exportSxc(outputStream);
                break;
        }
    }

}
