/* Stand-in for the host data model's ThesaurusLangChecker: the languages a thesaurus's labels are checked in. */
package net.fichotheque.thesaurus.metadata;

import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.Lang;

public class ThesaurusLangChecker {

    public ThesaurusLangChecker() {
    }

    /**
     * The language to read the labels in: here every language is kept as it is.
     */
    public Lang getCheckedLang(Thesaurus thesaurus, Lang lang) {
        return lang;
    }

}
