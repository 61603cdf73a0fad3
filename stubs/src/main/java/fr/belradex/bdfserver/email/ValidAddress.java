/* Stand-in for the host's ValidAddress: a checked mail address. */
package fr.belradex.bdfserver.email;

import net.ixsavex.util.models.EmailCore;

public final class ValidAddress {

    private final EmailCore emailCore;

    public ValidAddress(EmailCore emailCore) {
        this.emailCore = emailCore;
    }

    @Override
    public String toString() {
        return emailCore.toString();
    }

}
