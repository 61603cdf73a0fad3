/*
 * Resolves a request's command name to a new command object on each call, passing the server, the
 * request map and the shared extension context. The checks run in a fixed order: ownership by this
 * extension, then the Installation command, then the init-state gate for the other commands. Any
 * name that falls through returns null.
 */
package fr.belradex.bdfext.desmoservice;

import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.commands.DsmdImportCommand;
import fr.belradex.bdfext.desmoservice.commands.DsmdUpdateCommand;
import fr.belradex.bdfext.desmoservice.commands.FamilleChangeCommand;
import fr.belradex.bdfext.desmoservice.commands.InstallationCommand;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfCommand;
import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;
import fr.belradex.bdfserver.api.providers.BdfCommandProvider;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import net.ixsavex.util.request.RequestMap;


/**
 * The extension's commands by name: Installation in every init state (the Administration page
 * offers it when the extension is not installed), the others only in state 1, where the core
 * aliases they read are set.
 */
public class DesmoserviceBdfCommandProvider implements BdfCommandProvider {

    /**
     * The single context shared by every command built here, which also holds the init state read
     * on each call.
     */
    private final DesmoserviceContext desmoserviceContext;

    public DesmoserviceBdfCommandProvider(DesmoserviceContext desmoserviceContext) {
        this.desmoserviceContext = desmoserviceContext;
    }

    @Override
    public BdfCommand getBdfCommand(BdfCommandParameters bdfCommandParameters) {
        // A command addressed to another extension gets null, meaning this provider supplies
        // nothing for it.
        if (!BdfInstructionUtils.ownsToExtension(bdfCommandParameters, Desmoservice.REGISTRATION_NAME)) {
            return null;
        }
        BdfServer bdfServer = bdfCommandParameters.getBdfServer();
        RequestMap requestMap = bdfCommandParameters.getRequestMap();
        String commandName = bdfCommandParameters.getCommandName();
        // This check comes before the state gate so that Installation stays reachable while the
        // extension is not set up.
        if (commandName.equals(InstallationCommand.COMMANDNAME)) {
            return new InstallationCommand(bdfServer, requestMap, desmoserviceContext);
        }
        // The state is read on every call, so once it reaches OK_STATE the other commands become
        // available on the next request.
        if (desmoserviceContext.getInitState() != DesmoserviceContext.OK_STATE) {
            return null;
        }
        switch (commandName) {
            case DsmdImportCommand.COMMANDNAME:
                return new DsmdImportCommand(bdfServer, requestMap, desmoserviceContext);
            case DsmdUpdateCommand.COMMANDNAME:
                return new DsmdUpdateCommand(bdfServer, requestMap, desmoserviceContext);
            case FamilleChangeCommand.COMMANDNAME:
                return new FamilleChangeCommand(bdfServer, requestMap, desmoserviceContext);
            // An unknown name within this extension's domain also gives null.
            default:
                return null;
        }
    }

}
