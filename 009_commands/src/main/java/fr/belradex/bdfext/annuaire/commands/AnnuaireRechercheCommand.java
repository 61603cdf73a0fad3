/*
 * Runs a directory search as a BDF command: doCommand hands the request map and the stored field
 * key map to a new Recherche and runs it.
 */
package fr.belradex.bdfext.annuaire.commands;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;

public class AnnuaireRechercheCommand extends AbstractBdfCommand {

    public final static String COMMAND_NAME = "AnnuairePiece";
    private FieldKeyMap fieldKeyMap;

    public AnnuaireRechercheCommand(BdfServer bdfServer, RequestMap requestMap, FieldKeyMap fieldKeyMap) {
        super(bdfServer, requestMap);
        this.fieldKeyMap = fieldKeyMap;
    }

    @Override
    public boolean needSynchronisation() {
        // The command reports that it needs no synchronisation.
        return false;
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        // The command passes itself along with the request map, so Recherche can reach it.
        Recherche recherche = new Recherche(this, requestMap, fieldKeyMap);
        recherche.run();
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {

    }

}
