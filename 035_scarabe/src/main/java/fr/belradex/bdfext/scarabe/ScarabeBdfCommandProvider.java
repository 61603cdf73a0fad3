/*
 * Builds one command object per request for the scarabe domain, each given the server, the request
 * map and the single context shared by the whole extension. Requests owned by another extension,
 * or naming none of the five commands, get null.
 */
package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfext.scarabe.commands.Analytique;
import fr.belradex.bdfext.scarabe.commands.Banque;
import fr.belradex.bdfext.scarabe.commands.Comptagen;
import fr.belradex.bdfext.scarabe.commands.LigneSelection;
import fr.belradex.bdfext.scarabe.commands.MouvementSelection;
import fr.belradex.bdfserver.api.instruction.BdfCommand;
import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

/**
 * The commands of the extension's domain: the selection forms', and those computing what the
 * outputs show (Analytique, Banque, Comptagen).
 */
public class ScarabeBdfCommandProvider implements BdfCommandProvider {

    private final ScarabeContext scarabeContext;

    public ScarabeBdfCommandProvider(ScarabeContext scarabeContext) {
        this.scarabeContext = scarabeContext;
    }

    @Override
    public BdfCommand getBdfCommand(BdfCommandParameters bdfCommandParameters) {
        // Checked before the switch, so a command of another extension that shares one of these
        // names is never built here.
        if (!BdfInstructionUtils.ownsToExtension(bdfCommandParameters, Scarabe.REGISTRATION_NAME)) {
            return null;
        }
        // Each case creates a new command; the only object the commands share is scarabeContext.
        switch (bdfCommandParameters.getCommandName()) {
            case MouvementSelection.COMMANDNAME:
                return new MouvementSelection(bdfCommandParameters.getBdfServer(), bdfCommandParameters.getRequestMap(), scarabeContext);
            case LigneSelection.COMMANDNAME:
                return new LigneSelection(bdfCommandParameters.getBdfServer(), bdfCommandParameters.getRequestMap(), scarabeContext);
            case Analytique.COMMANDNAME:
                return new Analytique(bdfCommandParameters.getBdfServer(), bdfCommandParameters.getRequestMap(), scarabeContext);
            case Banque.COMMANDNAME:
                return new Banque(bdfCommandParameters.getBdfServer(), bdfCommandParameters.getRequestMap(), scarabeContext);
            case Comptagen.COMMANDNAME:
                return new Comptagen(bdfCommandParameters.getBdfServer(), bdfCommandParameters.getRequestMap(), scarabeContext);
            default:
                // An unknown name is not an error here, just null.
                return null;
        }
    }

}
