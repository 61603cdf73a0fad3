/*
 * Stand-in for the host's SendEngine: instead of a mail server, each message (From, To, Cc, Bcc,
 * Subject, then the message and the fiche as text) is written to standard output, or, when the
 * system property "bdfserver.mail.dir" names a folder, to a new file mail-N.txt there.
 */
package fr.belradex.bdfserver.email;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.sphere.Redacteur;

public class SendEngine {

    public final static String MAIL_DIR_PROPERTY = "bdfserver.mail.dir";

    private SendEngine() {
    }

    public static SendEngine build(BdfParameters bdfParameters) {
        return new SendEngine();
    }

    public void sendEmail(EmailBuffer emailBuffer) {
        List<String> bcc = new ArrayList<String>();
        emailBuffer.getAddressList("bcc").forEach(a -> bcc.add(a.toString()));
        FicheMeta ficheMeta = emailBuffer.getFicheMeta();
        if (emailBuffer.isWithRedacteurBcc()) {
            for (Redacteur redacteur : ficheMeta.getRedacteurList()) {
                if (!redacteur.getEmail().isEmpty()) {
                    bcc.add(redacteur.getEmail());
                }
            }
        }
        Redacteur from = (emailBuffer.getFromBdfUser() == null) ? null : emailBuffer.getFromBdfUser().getRedacteur();
        StringBuilder buf = new StringBuilder();
        buf.append("From: ").append((from == null) ? "" : from.getEmail()).append('\n');
        buf.append("To: ").append(join(emailBuffer.getAddressList("to"))).append('\n');
        if (!emailBuffer.getAddressList("cc").isEmpty()) {
            buf.append("Cc: ").append(join(emailBuffer.getAddressList("cc"))).append('\n');
        }
        buf.append("Bcc: ").append(String.join(", ", bcc)).append('\n');
        buf.append("Subject: ").append(emailBuffer.getSubject()).append("\n\n");
        buf.append(emailBuffer.getMessage()).append("\n\n");
        buf.append(ficheMeta.getSubsetKey()).append('/').append(ficheMeta.getId()).append(' ').append(ficheMeta.getTitle()).append('\n');
        for (Map.Entry<String, List<FicheItem>> entry : ficheMeta.getFieldMap().entrySet()) {
            buf.append(entry.getKey()).append(": ").append(join(entry.getValue())).append('\n');
        }
        write(buf.toString());
    }

    private static String join(List<?> list) {
        List<String> texts = new ArrayList<String>();
        list.forEach(o -> texts.add(o.toString()));
        return String.join(", ", texts);
    }

    private static void write(String mail) {
        String dir = System.getProperty(MAIL_DIR_PROPERTY);
        if (dir == null) {
            System.out.print("=== Mail\n" + mail + "=== End of mail\n");
            return;
        }
        try {
            Path folder = Files.createDirectories(Path.of(dir));
            int n = 1;
            while (Files.exists(folder.resolve("mail-" + n + ".txt"))) {
                n++;
            }
            Files.writeString(folder.resolve("mail-" + n + ".txt"), mail, StandardCharsets.UTF_8);
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }

}
