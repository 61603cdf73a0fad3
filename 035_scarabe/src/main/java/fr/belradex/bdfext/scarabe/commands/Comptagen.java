/*
 * Validates the export parameters, runs ExportEngine and wraps its lignes in a
 * ComptagenStreamProducer. Before reading any parameter, checkParameters checks the init state and
 * the presence of the comptagen aliases. The command passes itself to ExportEngine.run as the log
 * handler. Every callback below appends to logList while the run is in progress, so the list is
 * complete when doCommand joins it into the done message. format and currency are checked in
 * checkParameters and reused in doCommand for both the export and the stream producer.
 */
package fr.belradex.bdfext.scarabe.commands;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenExportLogHandler;
import fr.belradex.bdfext.scarabe.api.comptagen.ComptagenLigne;
import fr.belradex.bdfext.scarabe.producers.stream.ComptagenStreamProducer;
import fr.belradex.bdfext.scarabe.tools.comptagen.ExportEngine;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.RangeDateFilter;
import net.ixsavex.util.request.RequestMap;

/**
 * Runs the comptagen export (ExportEngine) for the stream "comptagen" that follows: parameters
 * format (sage, cegid, winbiz or fec), currency (the export currency), date (a period; none: all
 * the mouvements), selection=1 (the mouvements of the user's selection only). What the export
 * leaves out is told by the log handler; the done message gives the number of lignes and that
 * log ("mouvement 4: _ error.empty.scarabe.banque; depense 4: PLANCOMPTABLE_NONE").
 */
public class Comptagen extends AbstractBdfCommand implements ComptagenExportLogHandler {

    public final static String COMMANDNAME = "Comptagen";
    private final ScarabeContext scarabeContext;
    /**
     * One entry per exclusion or missing item, in the order the engine reports them; joined with
     * "; " only at the end of doCommand.
     */
    private final List<String> logList = new ArrayList<String>();
    private String format;
    private ExtendedCurrency currency;
    private RangeDateFilter dateFilter;

    public Comptagen(BdfServer bdfServer, RequestMap requestMap, ScarabeContext scarabeContext) {
        super(bdfServer, requestMap);
        this.scarabeContext = scarabeContext;
    }

    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        ScarabeCommandUtils.checkInitState(scarabeContext);
        // Beyond the init state, this export needs its own alias holder; without it, the command
        // fails before reading any parameter.
        if (scarabeContext.getComptagenAliasHolder() == null) {
            throw new ErrorMessageException("_ error.empty.scarabe.comptagenalias");
        }
        format = getMandatory("format");
        // The same FORMATS list that the stream producer's switch covers, so only these four names
        // reach the producer.
        if (!ComptagenStreamProducer.FORMATS.contains(format)) {
            throw new ErrorMessageException("_ error.wrong.scarabe.parametervalue", "format", format);
        }
        String currencyString = getMandatory("currency");
        try {
            currency = ExtendedCurrency.parse(currencyString);
        } catch (ParseException pe) {
            throw new ErrorMessageException("_ error.wrong.scarabe.parametervalue", "currency", currencyString);
        }
        // A blank date gives a null filter, which is passed as is to ExportEngine.
        dateFilter = (RangeDateFilter) SelectionParameters.parse(requestMap, new String[][]{{"date", "date"}}).getValue("date");
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        // selection is true only when the request marks it so; "this" receives every exclusion
        // while the engine runs.
        List<ComptagenLigne> ligneList = ExportEngine.run(bdfServer, bdfUser, scarabeContext, currency, dateFilter, requestMap.isTrue("selection"), this);
        // The producer gets the currency's default fraction digits, so the writers format amounts
        // with as many decimals as the export currency uses.
        putResultObject(ComptagenStreamProducer.STREAM_OBJ, new ComptagenStreamProducer(format, ligneList, scarabeContext.getCoreAliasHolder(), currency.getDefaultFractionDigits()));
        // The count is of the lignes exported; logList is empty when nothing was left out, which
        // leaves an empty last argument.
        setDone("_ done.scarabe.comptagen", ligneList.size(), String.join("; ", logList));
    }

    @Override
    public void emptySelection() {
        logList.add("_ error.empty.scarabe.selection");
    }

    @Override
    public void excludeMouvement(int id, List<Message> messageList) {
        // One entry per message, keeping only its key: two messages for mouvement 4 give two
        // entries, "mouvement 4: key1" and "mouvement 4: key2".
        for (Message message : messageList) {
            logList.add("mouvement " + id + ": " + message.getMessageKey());
        }
    }

    @Override
    public void excludeMouvement(int id, String code) {
        logList.add("mouvement " + id + ": " + code);
    }

    @Override
    public void noContrepartie(String codeBanque) {
        // Tells of a banque that has no contrepartie, naming it by its code.
        logList.add("banque " + codeBanque + ": _ error.empty.scarabe.contrepartie");
    }

    @Override
    public void excludeLigne(String alias, int ligneId, List<Message> messageList) {
        for (Message message : messageList) {
            // The alias names the kind of ligne, giving for example "depense 12: key", one entry
            // per message.
            logList.add(alias + " " + ligneId + ": " + message.getMessageKey());
        }
    }

    @Override
    public void excludeLigne(String alias, int ligneId, String code) {
        logList.add(alias + " " + ligneId + ": " + code);
    }

    @Override
    public void noCompteTiersAttribute(String numero, AttributeKey attributeKey) {
        // The attribute key is written through its string form, after the numero of the compte
        // tiers.
        logList.add("comptetiers " + numero + ": " + attributeKey);
    }

}
