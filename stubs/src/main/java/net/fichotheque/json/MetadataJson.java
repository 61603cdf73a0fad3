/* Stand-in for the host data model's MetadataJson. */
package net.fichotheque.json;

import java.io.IOException;
import net.fichotheque.SubsetKey;
import net.ixsavex.util.json.JSONWriter;

public final class MetadataJson {

    private MetadataJson() {
    }

    /**
     * "subset": the subset key ("thesaurus_analytique").
     */
    public static void subsetProperty(JSONWriter jw, SubsetKey subsetKey) throws IOException {
        jw.key("subset").value(subsetKey.getKeyString());
    }

}
