/* Stand-in for the host's UiManager: the components of each corpus's fiche form. */
package fr.belradex.bdfserver.api.managers;

import fr.belradex.bdfserver.api.ui.UiComponents;
import java.util.HashMap;
import java.util.Map;
import net.fichotheque.corpus.Corpus;

public class UiManager {

    private final Map<Corpus, UiComponents> map = new HashMap<Corpus, UiComponents>();

    public UiComponents getMainUiComponents(Corpus corpus) {
        return map.computeIfAbsent(corpus, c -> new UiComponents());
    }

}
