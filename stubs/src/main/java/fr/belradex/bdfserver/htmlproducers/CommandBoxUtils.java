/* Stand-in for the host's CommandBoxUtils: what a command form carries about its object. */
package fr.belradex.bdfserver.htmlproducers;

import java.util.function.Consumer;

import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.html.HtmlPrinter;

public final class CommandBoxUtils {

    private CommandBoxUtils() {
    }

    /**
     * The hidden inputs naming the motcle: "thesaurus" (its thesaurus name) and "id".
     */
    public static Consumer<HtmlPrinter> insert(Motcle motcle) {
        return (hp) -> hp.INPUT_hidden("thesaurus", motcle.getThesaurus().getSubsetName()).INPUT_hidden("id", String.valueOf(motcle.getId()));
    }

}
