package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfext.scarabe.commands.LigneSelection;
import fr.belradex.bdfext.scarabe.commands.MouvementSelection;
import fr.belradex.bdfserver.api.instruction.BdfCommand;
import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

/**
 * The commands of the selection forms, in the extension's domain.
 */
public class ScarabeBdfCommandProvider implements BdfCommandProvider {

    private final ScarabeContext scarabeContext;

    public ScarabeBdfCommandProvider(ScarabeContext scarabeContext) {
        this.scarabeContext = scarabeContext;
    }

    @Override
    public BdfCommand getBdfCommand(BdfCommandParameters bdfCommandParameters) {
        if (!BdfInstructionUtils.ownsToExtension(bdfCommandParameters, Scarabe.REGISTRATION_NAME)) {
            return null;
        }
        switch (bdfCommandParameters.getCommandName()) {
            case MouvementSelection.COMMANDNAME:
                return new MouvementSelection(bdfCommandParameters.getBdfServer(), bdfCommandParameters.getRequestMap(), scarabeContext);
            case LigneSelection.COMMANDNAME:
                return new LigneSelection(bdfCommandParameters.getBdfServer(), bdfCommandParameters.getRequestMap(), scarabeContext);
            default:
                return null;
        }
    }

}
