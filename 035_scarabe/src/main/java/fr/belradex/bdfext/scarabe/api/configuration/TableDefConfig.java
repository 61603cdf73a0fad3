package fr.belradex.bdfext.scarabe.api.configuration;

import java.util.List;

import net.fichotheque.exportation.table.TableDef;
import net.ixsavex.util.logging.MessageByLine;

/**
 * A named TableDef with the messages raised while reading it, grouped by line.
 */
public interface TableDefConfig {

    public String getName();

    public TableDef getTableDef();

    public boolean hasErrorsOrWarnings();

    public List<MessageByLine> getMessageByLineList();

}
