package fr.belradex.bdfext.scarabe.commands;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;

/**
 * Common part of the selection commands: the init state check and the form values, read by the
 * kinds each command gives and stored on the user under its key for the form to refill.
 */
public abstract class AbstractSelectionCommand extends AbstractBdfCommand {

    protected final ScarabeContext scarabeContext;
    private final String parametersKey;
    /**
     * Which request parameters to read and how, in the form SelectionParameters.parse takes.
     */
    private final String[][] parameterKinds;
    protected SelectionParameters selectionParameters;

    protected AbstractSelectionCommand(BdfServer bdfServer, RequestMap requestMap, ScarabeContext scarabeContext, String parametersKey, String[][] parameterKinds) {
        super(bdfServer, requestMap);
        this.scarabeContext = scarabeContext;
        this.parametersKey = parametersKey;
        this.parameterKinds = parameterKinds;
    }

    /**
     * A selection changes no data.
     */
    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        // The init state is checked first, so nothing is parsed or stored for an uninitialised
        // context.
        ScarabeCommandUtils.checkInitState(scarabeContext);
        selectionParameters = SelectionParameters.parse(requestMap, parameterKinds);
        // The values are stored before doCommand runs, so the form refills with them even if the
        // command then fails.
        SelectionParameters.putSelectionParameters(bdfUser, parametersKey, selectionParameters);
    }

}
