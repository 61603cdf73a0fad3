/* Stand-in for the host's FicheSendTools. */
package fr.belradex.bdfserver.email.tools;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.email.EmailBuffer;
import fr.belradex.bdfserver.email.SendEngine;
import fr.belradex.bdfserver.email.ValidAddress;
import fr.belradex.bdfserver.tools.instruction.DefaultBdfParameters;
import java.util.List;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Courriel;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.metadata.FieldKey;

public final class FicheSendTools {

    private FicheSendTools() {
    }

    /**
     * Mails the fiche, from the user, to the addresses of one of its fields; nothing is sent when
     * the field holds none.
     */
    public static void sendFiche(BdfServer bdfServer, BdfUser fromBdfUser, FicheMeta ficheMeta, FieldKey courrielFieldKey, String subject, String message) {
        EmailBuffer emailBuffer = EmailBuffer.buildForFiche(bdfServer, fromBdfUser, ficheMeta).setSubject(subject).setMessage(message);
        boolean withAddress = false;
        for (FicheItem ficheItem : ficheMeta.getFieldMap().getOrDefault(courrielFieldKey.getKeyString(), List.of())) {
            if (ficheItem instanceof Courriel) {
                emailBuffer.addValidAddress("to", new ValidAddress(((Courriel) ficheItem).getEmailCore()));
                withAddress = true;
            }
        }
        if (withAddress) {
            SendEngine.build(new DefaultBdfParameters(bdfServer, fromBdfUser)).sendEmail(emailBuffer);
        }
    }

}
