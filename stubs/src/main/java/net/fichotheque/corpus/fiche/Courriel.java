/* Stand-in for the host data model's Courriel: a mail address value. */
package net.fichotheque.corpus.fiche;

import net.ixsavex.util.models.EmailCore;

public final class Courriel implements FicheItem {

    private final EmailCore emailCore;

    private Courriel(EmailCore emailCore) {
        this.emailCore = emailCore;
    }

    /**
     * Host side: a text that is not an address stays a plain Item.
     */
    public static FicheItem parse(String text) {
        EmailCore emailCore = EmailCore.parse(text);
        return (emailCore == null) ? new Item(text) : new Courriel(emailCore);
    }

    public EmailCore getEmailCore() {
        return emailCore;
    }

    @Override
    public String toString() {
        return emailCore.toString();
    }

}
