/*
 * Server command that runs a directory search by handing itself, the request map and the shared
 * key table to Recherche, which does all of the work.
 */
package fr.belradex.bdfext.annuaire.commands;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;

public class AnnuaireRechercheCommand extends AbstractBdfCommand {

    public final static String COMMAND_NAME = "AnnuairePiece";
    private FieldKeyMap fieldKeyMap;

    public AnnuaireRechercheCommand(BdfServer manager, RequestMap requestMap, FieldKeyMap fieldKeyMap) {
        super(manager, requestMap);
        this.fieldKeyMap = fieldKeyMap;
    }

    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        // The command itself serves as the BdfParameters for Recherche, which takes the server,
        // the user and the permission summary from it.
        Recherche recherche = new Recherche(this, requestHandler.getRequestMap(), fieldKeyMap);
        recherche.run();
    }


    /**
     * Nothing is checked up front. Recherche skips any parameter it does not know or whose value
     * gives no condition.
     */
    @Override
    protected void checkParameters() throws ErrorMessageException {

    }

}
