/*
 * Works in two phases: checkParameters validates the request and fills the subset, period, pivot
 * currency and prerequest fields, then doCommand builds the engines from them. doCommand reads the
 * subset's analytique definition and loads the lignes in the natural currencies of the mouvement
 * fields. It then wraps the subset in analytique items and gives the parameters to a DetailEngine,
 * which either converts to the pivot currency or keeps the natural currencies. The details and
 * their recap are stored under DETAILS_OBJ and RECAP_OBJ, where ScarabeStreamProducerProvider
 * finds them.
 */
package fr.belradex.bdfext.scarabe.commands;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueItem;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueParameters;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueSubset;
import fr.belradex.bdfext.scarabe.api.analytique.Prerequest;
import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDef;
import fr.belradex.bdfext.scarabe.api.core.LigneHolder;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueItemEngine;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueParametersBuilder;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueSubsetBuilder;
import fr.belradex.bdfext.scarabe.tools.analytique.AnalytiqueUtils;
import fr.belradex.bdfext.scarabe.tools.analytique.ConversionEngineParameters;
import fr.belradex.bdfext.scarabe.tools.analytique.EngineParameters;
import fr.belradex.bdfext.scarabe.tools.analytique.NaturalEngineParameters;
import fr.belradex.bdfext.scarabe.tools.analytique.detail.DetailEngine;
import fr.belradex.bdfext.scarabe.tools.analytique.recap.RecapEngine;
import fr.belradex.bdfext.scarabe.tools.configuration.ConfigurationUtils;
import fr.belradex.bdfext.scarabe.tools.core.LigneHolderBuilder;
import fr.belradex.bdfext.scarabe.tools.cours.CoursManagerBuilder;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfInstructionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.LinkedHashSet;
import java.util.Set;

import net.fichotheque.Subset;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.logging.LogUtils;
import net.ixsavex.util.money.Currencies;
import net.ixsavex.util.money.ExtendedCurrency;
import net.ixsavex.util.primitives.RangeDateFilter;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.RelativePath;

/**
 * Computes the analytique details of a subset (from its root, or from one item) and their recap,
 * for the outputs that follow (JSON AnalytiqueDetails and AnalytiqueRecap, the detail table page,
 * the detail table as ODS). Parameters: subset (a subset key), item (an id or an idalpha), date
 * (a period, as the selection forms read it), currency (the pivot currency the amounts are
 * converted to; none: the natural currencies of the mouvements), prerequest (the name of a
 * prerequest definition of the subset), recap=1 (amounts before the period summed, and a running
 * balance in the table), filter=1 (totals only in the table).
 */
public class Analytique extends AbstractBdfCommand {

    public final static String COMMANDNAME = "Analytique";
    /**
     * The analytiquedetail output treats the details stored under this key as mandatory and the
     * recap stored under RECAP_OBJ as optional.
     */
    public final static String DETAILS_OBJ = "scarabe.obj_analytiquedetails";
    public final static String RECAP_OBJ = "scarabe.obj_analytiquerecap";
    private final ScarabeContext scarabeContext;
    /**
     * These four fields are filled by checkParameters and read by doCommand, so doCommand relies
     * on the check having run first.
     */
    private Subset subset;
    private RangeDateFilter dateFilter;
    /**
     * Null when the currency parameter is empty; the amounts then stay in the natural currencies.
     */
    private ExtendedCurrency pivotCurrency;
    /**
     * Null when no prerequest parameter is given; no include or exclude id sets are applied then.
     */
    private Prerequest prerequest;

    public Analytique(BdfServer bdfServer, RequestMap requestMap, ScarabeContext scarabeContext) {
        super(bdfServer, requestMap);
        this.scarabeContext = scarabeContext;
    }

    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        // Runs before anything else, so an uninitialised context fails before the subset or the
        // period is read.
        ScarabeCommandUtils.checkInitState(scarabeContext);
        subset = BdfInstructionUtils.getMandatorySubset(fichotheque, requestMap);
        // Reuses the selection-form parser with a single "date" kind, and casts the value found
        // under "date" to a RangeDateFilter.
        dateFilter = (RangeDateFilter) SelectionParameters.parse(requestMap, new String[][]{{"date", "date"}}).getValue("date");
        String currency = requestHandler.getTrimedParameter("currency");
        if (!currency.isEmpty()) {
            // Conversion needs the cours alias holder, because doCommand builds the CoursManager
            // from it. Checking it here reports the problem before any work starts.
            if (scarabeContext.getCoursAliasHolder() == null) {
                throw new ErrorMessageException("_ error.empty.scarabe.coursalias");
            }
            try {
                pivotCurrency = ExtendedCurrency.parse(currency);
            } catch (ParseException pe) {
                // An unparsable currency is reported with the parameter name "currency" and the
                // raw text as given.
                throw new ErrorMessageException("_ error.wrong.scarabe.parametervalue", "currency", currency);
            }
        }
        String prerequestName = requestHandler.getTrimedParameter("prerequest");
        if (!prerequestName.isEmpty()) {
            // The loop does not stop at the first match, so when two definitions share the name,
            // the last one wins.
            for (PrerequestDef prerequestDef : ConfigurationUtils.getPrerequestDefManager(scarabeContext).getPrerequestDefListBySubset(subset.getSubsetKey())) {
                if (prerequestDef.getName().equals(prerequestName)) {
                    prerequest = AnalytiqueUtils.toPrerequest(subset, prerequestDef);
                }
            }
            // The name was given but matched no definition of this subset.
            if (prerequest == null) {
                throw new ErrorMessageException("_ error.unknown.scarabe.prerequest", prerequestName);
            }
        }
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
        // The natural currencies are computed even when a pivot currency is set, because the
        // LigneHolder and the item engine are built with them.
        Currencies currencies = getNaturalCurrencies(coreAliasHolder);
        AnalytiqueDef analytiqueDef = readAnalytiqueDef();
        // One LigneHolder is built and shared by the item engine for the whole subset.
        LigneHolder ligneHolder = LigneHolderBuilder.build(scarabeContext, bdfServer.getFichothequeQuestioner(), currencies);
        AnalytiqueSubset analytiqueSubset = AnalytiqueSubsetBuilder.build(subset, new AnalytiqueItemEngine(coreAliasHolder, ligneHolder, currencies, analytiqueDef));
        // recap and filter are read as booleans, and filter becomes a short: filter=1 gives 1,
        // anything else gives 0.
        AnalytiqueParametersBuilder parametersBuilder = AnalytiqueParametersBuilder.init(analytiqueSubset)
                .setConversionCurrency(pivotCurrency)
                .setDetailWithRecap(requestMap.isTrue("recap"))
                .setFilter((short) (requestMap.isTrue("filter") ? 1 : 0));
        // The id sets are applied only when a prerequest was found by checkParameters.
        if (prerequest != null) {
            parametersBuilder.setIncludeIdSet(prerequest.getIncludeIdSet()).setExcludeIdSet(prerequest.getExcludeIdSet());
        }
        AnalytiqueParameters analytiqueParameters = parametersBuilder.toAnalytiqueParameters();
        EngineParameters engineParameters;
        // With a pivot currency, amounts are converted through a CoursManager built from the cours
        // alias holder checked earlier; otherwise they stay in the natural currencies.
        if (pivotCurrency != null) {
            engineParameters = new ConversionEngineParameters(CoursManagerBuilder.build(scarabeContext.getCoursAliasHolder()), pivotCurrency);
        } else {
            engineParameters = new NaturalEngineParameters(currencies);
        }
        DetailEngine detailEngine = DetailEngine.newDetailEngine(engineParameters, analytiqueParameters, dateFilter, null);
        AnalytiqueDetails analytiqueDetails;
        String itemParameter = requestHandler.getTrimedParameter("item");
        // An empty item parameter means the details start from the root of the subset.
        if (itemParameter.isEmpty()) {
            analytiqueDetails = detailEngine.buildFromRoot();
        } else {
            analytiqueDetails = detailEngine.buildFromAnalytiqueItem(getAnalytiqueItem(analytiqueSubset, itemParameter));
            // A null result for a known item is reported with the excluded-item error.
            if (analytiqueDetails == null) {
                throw new ErrorMessageException("_ error.unsupported.scarabe.excludeditem", itemParameter);
            }
        }
        putResultObject(DETAILS_OBJ, analytiqueDetails);
        // The last argument is true only when no pivot currency was given, that is, when the
        // amounts are in their natural currencies.
        putResultObject(RECAP_OBJ, RecapEngine.build(analytiqueDetails, analytiqueDef, (pivotCurrency == null)));
        // The count passed to the done message is the number of top-level details only, not of the
        // nested ones.
        setDone("_ done.scarabe.analytique", analytiqueDetails.getAnalytiqueDetailList().size());
    }

    /**
     * The analytique definition of the subset: analytiquedef/SUBSETKEY.xml in the data storage
     * (a fragment of agregat, ligne, solde... elements); the default definition without it.
     */
    private AnalytiqueDef readAnalytiqueDef() {
        DocStream docStream = scarabeContext.getDataStorage().getResourceDocStream(RelativePath.build("analytiquedef/" + subset.getSubsetKey().getKeyString() + ".xml"));
        if (docStream == null) {
            return AnalytiqueUtils.DEFAULT_ANALYTIQUEDEF;
        }
        try (InputStream inputStream = docStream.getInputStream()) {
            // The file is read as UTF-8, and the messages produced while parsing go to the null
            // message handler, so they are discarded.
            return AnalytiqueUtils.parseAnalytiqueDef(subset, IOUtils.toString(inputStream, "UTF-8"), LogUtils.NULL_MESSAGEHANDLER);
        } catch (IOException ioe) {
            // A read failure becomes an unchecked IllegalStateException rather than an
            // ErrorMessageException.
            throw new IllegalStateException(ioe);
        }
    }

    private AnalytiqueItem getAnalytiqueItem(AnalytiqueSubset analytiqueSubset, String itemParameter) throws ErrorMessageException {
        // -1 marks an item not resolved yet.
        int id = -1;
        // For a thesaurus, the parameter is first tried as an idalpha: an idalpha "A1" on a motcle
        // with id 12 gives 12.
        if (subset instanceof Thesaurus) {
            Motcle motcle = ((Thesaurus) subset).getMotcleByIdalpha(itemParameter);
            if (motcle != null) {
                id = motcle.getId();
            }
        }
        if (id == -1) {
            // Otherwise the parameter is tried as a number, so "12" gives 12 and "abc" leaves -1,
            // which is still passed to the lookup below.
            try {
                id = Integer.parseInt(itemParameter);
            } catch (NumberFormatException nfe) {
            }
        }
        AnalytiqueItem analytiqueItem = AnalytiqueSubsetBuilder.getAnalytiqueItem(analytiqueSubset, id);
        if (analytiqueItem == null) {
            throw new ErrorMessageException("_ error.unknown.scarabe.analytiqueitem", itemParameter);
        }
        return analytiqueItem;
    }

    /**
     * The currencies of the mouvements' amounts (debit, then credit), in the order of their
     * fields.
     */
    private static Currencies getNaturalCurrencies(AliasHolder coreAliasHolder) {
        // The LinkedHashSet drops duplicates and keeps first-seen order: a debit field with EUR
        // and USD and a credit field with USD and CHF give EUR, USD, CHF.
        Set<ExtendedCurrency> set = new LinkedHashSet<ExtendedCurrency>();
        for (String alias : new String[]{"mouvement_montantdebit", "mouvement_montantcredit"}) {
            // Expects both aliases to resolve to a corpus field that has currencies.
            Currencies fieldCurrencies = coreAliasHolder.getCorpusField(alias).getCurrencies();
            for (int i = 0; i < fieldCurrencies.size(); i++) {
                set.add(fieldCurrencies.get(i));
            }
        }
        return new Currencies(set);
    }

}
