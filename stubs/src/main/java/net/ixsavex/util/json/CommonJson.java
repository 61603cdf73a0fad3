/* Stand-in for the host utility library's CommonJson: common JSON forms. */
package net.ixsavex.util.json;

import java.io.IOException;

import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;


public final class CommonJson {

    private CommonJson() {
    }

    /**
     * The labels as an object: language code to label.
     */
    /**
     * The attributes as an object: attribute key ("ns:name") to the array of its values.
     */
    public static void object(JSONWriter jw, net.ixsavex.util.attr.Attributes attributes) throws IOException {
        jw.object();
        for (net.ixsavex.util.attr.Attribute attribute : attributes) {
            jw.key(attribute.getAttributeKey().toString());
            jw.array();
            for (String value : attribute) {
                jw.value(value);
            }
            jw.endArray();
        }
        jw.endObject();
    }

    public static void object(JSONWriter jw, Labels labels) throws IOException {
        jw.object();
        for (Label label : labels) {
            jw.key(label.getLang().toString()).value(label.getLabelString());
        }
        jw.endObject();
    }


    /**
     * The properties of a source log: "source", then "messages", each with its "category", "key",
     * "values" and localised "text".
     */
    public static void properties(JSONWriter jw, net.ixsavex.util.logging.SourceLog sourceLog, net.ixsavex.util.localisation.MessageLocalisation messageLocalisation) throws IOException {
        jw.key("source").value(sourceLog.getSource());
        jw.key("messages").array();
        for (net.ixsavex.util.logging.MessageLog.LogMessage message : sourceLog.getLogMessageList()) {
            jw.object();
            jw.key("category").value(message.category());
            jw.key("key").value(message.messageKey());
            jw.key("values").array();
            for (Object value : message.messageValues()) {
                jw.value(String.valueOf(value));
            }
            jw.endArray();
            jw.key("text").value(messageLocalisation.toString(message.messageKey(), message.messageValues()));
            jw.endObject();
        }
        jw.endArray();
    }

}
