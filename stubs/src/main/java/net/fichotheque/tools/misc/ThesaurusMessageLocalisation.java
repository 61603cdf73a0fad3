/*
 * Stand-in for the host data model's ThesaurusMessageLocalisation: messages read from a thesaurus,
 * the key being a motcle's idalpha and the message its label in the language.
 */
package net.fichotheque.tools.misc;

import java.util.Locale;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.thesaurus.metadata.ThesaurusLangChecker;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.MessageLocalisation;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelUtils;

public class ThesaurusMessageLocalisation implements MessageLocalisation {

    private final Thesaurus thesaurus;
    private final Lang lang;

    public ThesaurusMessageLocalisation(Thesaurus thesaurus, Lang lang, ThesaurusLangChecker thesaurusLangChecker) {
        this(thesaurus, lang, thesaurusLangChecker, lang.toLocale());
    }

    public ThesaurusMessageLocalisation(Thesaurus thesaurus, Lang lang, ThesaurusLangChecker thesaurusLangChecker, Locale formatLocale) {
        this.thesaurus = thesaurus;
        this.lang = (thesaurus == null) ? lang : thesaurusLangChecker.getCheckedLang(thesaurus, lang);
    }

    /**
     * The label of the motcle whose idalpha is the key, or null (also without a thesaurus).
     */
    @Override
    public String toString(String messageKey) {
        Motcle motcle = (thesaurus == null) ? null : thesaurus.getMotcleByIdalpha(messageKey);
        if (motcle == null) {
            return null;
        }
        Label label = LabelUtils.getLangPartCheckedLabel(motcle.getLabels(), lang);
        return (label == null) ? null : label.getLabelString();
    }

}
