/* Stand-in for the host's BdfServerUtils. */
package fr.belradex.bdfserver.tools;

import fr.belradex.bdfserver.api.BdfServer;
import net.fichotheque.permission.PermissionSummary;
import net.fichotheque.tools.extraction.builders.ExtractionContextBuilder;
import net.ixsavex.util.localisation.UserLangContext;
import net.fichotheque.utils.selection.SelectionContextBuilder;
import net.ixsavex.util.localisation.Lang;

public final class BdfServerUtils {

    private BdfServerUtils() {
    }

    public static ExtractionContextBuilder initExtractionContextBuilder(BdfServer bdfServer, UserLangContext userLangContext, PermissionSummary permissionSummary) {
        return new ExtractionContextBuilder(bdfServer.getFichotheque(), userLangContext);
    }

    public static SelectionContextBuilder initSelectionContextBuilder(BdfServer bdfServer, Lang workingLang) {
        return new SelectionContextBuilder(bdfServer.getFichotheque(), workingLang);
    }


    /**
     * The language if the thesaurus accepts it (or accepts any), else its first language.
     */
    public static Lang checkLangDisponibility(BdfServer bdfServer, net.fichotheque.thesaurus.Thesaurus thesaurus, Lang lang) {
        java.util.List<Lang> langList = thesaurus.getThesaurusMetadata().getAuthorizedLangList();
        if (langList.isEmpty() || langList.contains(lang)) {
            return lang;
        }
        return langList.get(0);
    }

}
