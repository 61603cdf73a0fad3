/* Stand-in for the host's TreeUtils: the corpora in the order of the server's subset tree. */
package fr.belradex.bdfserver.tools.subsettree;

import fr.belradex.bdfserver.api.BdfServer;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;

public final class TreeUtils {

    private TreeUtils() {
    }

    public static List<SubsetKey> getCorpusKeyList(BdfServer bdfServer) {
        List<SubsetKey> list = new ArrayList<SubsetKey>();
        for (Corpus corpus : bdfServer.getFichotheque().getCorpusList()) {
            list.add(corpus.getSubsetKey());
        }
        return list;
    }

}
