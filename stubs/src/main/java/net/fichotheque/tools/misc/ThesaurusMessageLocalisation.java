/* Stand-in for the host data model's ThesaurusMessageLocalisation: message texts read from motcle labels, the key being the idalpha. */
package net.fichotheque.tools.misc;

import java.util.Locale;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.thesaurus.metadata.ThesaurusLangChecker;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;

public class ThesaurusMessageLocalisation implements MessageLocalisation {

    private final Thesaurus thesaurus;
    private final Lang lang;

    public ThesaurusMessageLocalisation(Thesaurus thesaurus, Lang lang, ThesaurusLangChecker thesaurusLangChecker, Locale locale) {
        this.thesaurus = thesaurus;
        this.lang = lang;
    }

    @Override
    public String toString(String messageKey) {
        Motcle motcle = (thesaurus == null) ? null : thesaurus.getMotcleByIdalpha(messageKey);
        if ((motcle == null) || !motcle.getLabelMap().containsKey(lang)) {
            return null;
        }
        return motcle.getLabelMap().get(lang);
    }

}
