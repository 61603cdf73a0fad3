/* Stand-in for the host data model's ThesaurusLangChecker: the languages of the thesauri (every language here). */
package net.fichotheque.thesaurus.metadata;

public class ThesaurusLangChecker {

}
