/*
 * Turns a command request into the directory search command, but only if the request belongs to
 * this extension. Any other request or command name gets null.
 */
package fr.belradex.bdfext.annuaire;

import fr.belradex.bdfext.annuaire.commands.AnnuaireRechercheCommand;
import fr.belradex.bdfext.annuaire.commands.FieldKeyMap;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfCommand;
import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.ixsavex.util.request.RequestMap;

public class AnnuaireBdfCommandProvider implements BdfCommandProvider {

    /**
     * Built once for each provider and handed to every search command it creates, so all of them
     * share one parameter-to-key table.
     */
    private final FieldKeyMap fieldKeyMap;

    public AnnuaireBdfCommandProvider() {
        this.fieldKeyMap = new FieldKeyMap();
    }

    @Override
    public BdfCommand getBdfCommand(BdfCommandParameters bdfCommandParameters) {
        // Requests registered to another extension are not this provider's to answer.
        if (!BdfInstructionUtils.ownsToExtension(bdfCommandParameters, Annuaire.REGISTRATION_NAME)) {
            return null;
        }
        BdfServer bdfServer = bdfCommandParameters.getBdfServer();
        RequestMap requestMap = bdfCommandParameters.getRequestMap();
        switch (bdfCommandParameters.getCommandName()) {
            case AnnuaireRechercheCommand.COMMAND_NAME:
                return new AnnuaireRechercheCommand(bdfServer, requestMap, fieldKeyMap);

        }
        // An unknown command name within this extension also yields null.
        return null;
    }

}
