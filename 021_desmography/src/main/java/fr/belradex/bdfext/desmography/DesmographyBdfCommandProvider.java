/*
 * Maps command names to command objects for the desmography extension, but only after the request
 * is confirmed to belong to this extension. Each recognized name yields a new command built from
 * the server and the request map, and any other name yields null.
 */
package fr.belradex.bdfext.desmography;

import fr.belradex.bdfext.desmography.commands.ActivationCommand;
import fr.belradex.bdfext.desmography.commands.ConversionCommand;
import fr.belradex.bdfext.desmography.commands.DsmdImportCommand;
import fr.belradex.bdfext.desmography.commands.DsmdUpdateCommand;
import fr.belradex.bdfext.desmography.commands.ParameterCommand;
import fr.belradex.bdfext.desmography.commands.SyncCommand;
import fr.belradex.bdfext.desmography.commands.TermAddCommand;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfCommand;
import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.ixsavex.util.request.RequestMap;


public class DesmographyBdfCommandProvider implements BdfCommandProvider {

    public DesmographyBdfCommandProvider() {

    }

    @Override
    public BdfCommand getBdfCommand(BdfCommandParameters bdfCommandParameters) {
        // A request owned by another extension gets null here, so another provider can handle it;
        // the name switch below is only reached for this extension's commands.
        if (!BdfInstructionUtils.ownsToExtension(bdfCommandParameters, "desmography")) {
            return null;
        }
        BdfServer bdfServer = bdfCommandParameters.getBdfServer();
        RequestMap requestMap = bdfCommandParameters.getRequestMap();
        // Names match exactly and are case-sensitive: "Sync" gives a SyncCommand, while "sync"
        // falls to the default branch and returns null.
        switch (bdfCommandParameters.getCommandName()) {
            case "Activation":
                return new ActivationCommand(bdfServer, requestMap);
            case "DsmdImport":
                return new DsmdImportCommand(bdfServer, requestMap);
            case "DsmdUpdate":
                return new DsmdUpdateCommand(bdfServer, requestMap);
            case "TermAdd":
                return new TermAddCommand(bdfServer, requestMap);
            case "Conversion":
                return new ConversionCommand(bdfServer, requestMap);
            case "Parameter":
                return new ParameterCommand(bdfServer, requestMap);
            case "Sync":
                return new SyncCommand(bdfServer, requestMap);
            default:
                return null;
        }
    }

}
