/* Stand-in for the host data model's AliasChecker: tells which aliases an extension needs (2), may have (1) or does not know (0). */
package net.fichotheque.alias;

import net.fichotheque.corpus.metadata.CorpusField;
import net.ixsavex.util.logging.MessageHandler;

public interface AliasChecker {

    public short checkCorpusAlias(String alias);

    public short checkThesaurusAlias(String alias);

    public short checkFieldAlias(String corpusAlias, String fieldAlias);

    public boolean testFieldValidity(String alias, CorpusField corpusField, MessageHandler messageHandler);

}
