/* Stand-in for the host utility library's DomMessages: warnings met while reading a DOM. */
package net.ixsavex.util.xml;

import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.logging.MessageHandler;

public final class DomMessages {

    private DomMessages() {
    }

    public static void wrongLangAttribute(MessageHandler messageHandler, String tagName, String langValue) {
        messageHandler.addMessage("warning.xml", LocalisationUtils.toMessage("_ error.wrong.xml.attributevalue", tagName, "xml:lang", langValue));
    }

    public static void unknownTagWarning(MessageHandler messageHandler, String tagName) {
        messageHandler.addMessage("warning.xml", LocalisationUtils.toMessage("_ error.unknown.xml.tag", tagName));
    }

}
