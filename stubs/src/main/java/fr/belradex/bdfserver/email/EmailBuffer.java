/* Stand-in for the host's EmailBuffer: a message about a fiche being made ready to send. */
package fr.belradex.bdfserver.email;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.corpus.FicheMeta;

public class EmailBuffer {

    private final BdfUser fromBdfUser;
    private final FicheMeta ficheMeta;
    private final Map<String, List<ValidAddress>> addressMap = new LinkedHashMap<String, List<ValidAddress>>();
    private String subject = "";
    private String message = "";
    private boolean withRedacteurBcc = false;

    private EmailBuffer(BdfUser fromBdfUser, FicheMeta ficheMeta) {
        this.fromBdfUser = fromBdfUser;
        this.ficheMeta = ficheMeta;
    }

    /**
     * fromBdfUser: the sender (may be null: no sender address).
     */
    public static EmailBuffer buildForFiche(BdfServer bdfServer, BdfUser fromBdfUser, FicheMeta ficheMeta) {
        return new EmailBuffer(fromBdfUser, ficheMeta);
    }

    public EmailBuffer setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public EmailBuffer setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The fiche's redacteurs get a blind copy.
     */
    public EmailBuffer setWithRedacteurBcc(boolean withRedacteurBcc) {
        this.withRedacteurBcc = withRedacteurBcc;
        return this;
    }

    /**
     * type: "to", "cc" or "bcc".
     */
    public EmailBuffer addValidAddress(String type, ValidAddress validAddress) {
        addressMap.computeIfAbsent(type, k -> new ArrayList<ValidAddress>()).add(validAddress);
        return this;
    }

    /**
     * Host side.
     */
    public BdfUser getFromBdfUser() {
        return fromBdfUser;
    }

    /**
     * Host side.
     */
    public FicheMeta getFicheMeta() {
        return ficheMeta;
    }

    /**
     * Host side: the addresses of a type.
     */
    public List<ValidAddress> getAddressList(String type) {
        return addressMap.getOrDefault(type, List.of());
    }

    /**
     * Host side.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Host side.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Host side.
     */
    public boolean isWithRedacteurBcc() {
        return withRedacteurBcc;
    }

}
