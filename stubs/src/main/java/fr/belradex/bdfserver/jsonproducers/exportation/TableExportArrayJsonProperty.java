/* Stand-in for the host's TableExportArrayJsonProperty: the "tableExportArray" property, the server's table exports. */
package fr.belradex.bdfserver.jsonproducers.exportation;

import fr.belradex.bdfserver.api.BdfServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;


public class TableExportArrayJsonProperty {

    private final BdfServer bdfServer;

    public TableExportArrayJsonProperty(BdfServer bdfServer, Lang lang, MessageLocalisation messageLocalisation) {
        this.bdfServer = bdfServer;
    }

    /**
     * "tableExportArray": one {"name"} per table definition file of the data folder's
     * "tableexports" folder, in name order.
     */
    public void write(JSONWriter jw) throws IOException {
        jw.key("tableExportArray");
        jw.array();
        for (String name : getNameList()) {
            jw.object();
            jw.key("name").value(name);
            jw.endObject();
        }
        jw.endArray();
    }

    private List<String> getNameList() throws IOException {
        Path folder = bdfServer.getResourceStorages().getRoot().resolve("tableexports");
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> stream = Files.list(folder)) {
            return stream.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".txt")).map(n -> n.substring(0, n.length() - 4)).sorted().toList();
        }
    }

}
