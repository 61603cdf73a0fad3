/* Stand-in for the host data model's AliasHolderBuilder: an alias holder from an alias element, checked as AliasUtils.read does. */
package net.fichotheque.tools.alias;

import net.fichotheque.Fichotheque;
import net.fichotheque.alias.AliasChecker;
import net.fichotheque.alias.AliasHolder;
import net.ixsavex.util.logging.MessageHandler;

import org.w3c.dom.Element;

public class AliasHolderBuilder {

    private final Fichotheque fichotheque;
    private final MessageHandler messageHandler;
    private final AliasChecker aliasChecker;
    private Element aliasElement;

    /**
     * The parent holder (the fourth argument) is not used by the built code (always null).
     */
    public AliasHolderBuilder(Fichotheque fichotheque, MessageHandler messageHandler, AliasChecker aliasChecker, AliasHolder parentAliasHolder) {
        this.fichotheque = fichotheque;
        this.messageHandler = messageHandler;
        this.aliasChecker = aliasChecker;
    }

    /**
     * Host side: the alias element that AliasDOMReader read.
     */
    void setAliasElement(Element aliasElement) {
        this.aliasElement = aliasElement;
    }

    /**
     * Null when there were errors (they went to the handler).
     */
    public AliasHolder toAliasHolder() {
        return AliasUtils.read(fichotheque, aliasElement, aliasChecker, messageHandler);
    }

}
