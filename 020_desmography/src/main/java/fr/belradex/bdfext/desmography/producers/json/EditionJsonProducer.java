/*
 * Builds the JSON answer of an atlas edition: the caller constructs it, optionally sets logs and a
 * report, then calls writeJson. The atlas and language are stored only to let the report write
 * itself.
 */
package fr.belradex.bdfext.desmography.producers.json;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.engines.AtlasEditionReport;

import java.io.IOException;
import java.util.Map;

import net.ixsavex.util.json.JSONWriter;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.logging.LogUtils;
import net.ixsavex.util.logging.MessageLog;
import net.ixsavex.util.logging.SourceLogs;

/**
 * Writes one object with a fixed success message. It adds the text of each source's log and the
 * edition report only when they were set.
 */
public class EditionJsonProducer extends AbstractJsonProducer {

    private final Atlas atlas;
    private final Lang lang;
    private SourceLogs editionLogs = null;
    private AtlasEditionReport report = null;

    public EditionJsonProducer(Atlas atlas, Lang lang, MessageLocalisation messageLocalisation) {
        this.atlas = atlas;
        this.lang = lang;
    }

    public void setEditionLogs(SourceLogs editionLogs) {
        this.editionLogs = editionLogs;
    }

    public void setReport(AtlasEditionReport report) {
        this.report = report;
    }

    @Override
    public void writeJson(Appendable appendable) throws IOException {
        JSONWriter jw = new JSONWriter(appendable);
        jw.object();
        jw.key("message").value("Réussi !");
        // If setEditionLogs was never called, the "log" key is absent.
        if (editionLogs != null) {
            jw.key("log");
            jw.object();
            // Each source name becomes a key whose value is its log flattened to one string by
            // LogUtils, e.g. {"log":{"terms":"…"}}; an empty map still yields "log":{}.
            for (Map.Entry<String, MessageLog> entry : editionLogs.getMap().entrySet()) {
                jw.key(entry.getKey()).value(LogUtils.toString(entry.getValue()));
            }
            jw.endObject();
        }
        if (report != null) {
            // After the key, report.writeJson must write exactly one JSON value to keep the object
            // valid.
            jw.key("report");
            report.writeJson(jw, atlas, lang);
        }
        jw.endObject();
    }

}
