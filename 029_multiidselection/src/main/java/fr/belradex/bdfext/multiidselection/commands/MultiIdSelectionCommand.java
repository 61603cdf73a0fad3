/*
 * Reads per-corpus id criteria from parameters named "<corpus key>|start" or "<corpus key>|range"
 * and selects the matching fiches. It makes them the user's custom selection, saves the raw form
 * values for the user, and records each corpus's max id in the role history inside an edit
 * session. doCommand uses the map and form values that checkParameters fills, so checkParameters
 * must run first.
 */
package fr.belradex.bdfext.multiidselection.commands;

import fr.belradex.bdfext.multiidselection.FormValues;
import fr.belradex.bdfext.multiidselection.MultiIdSelection;
import fr.belradex.bdfext.multiidselection.MultiIdSelectionHistory;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;
import fr.belradex.bdfserver.tools.subsettree.TreeUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.Fiches;
import net.fichotheque.tools.corpus.FichesBuilder;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.primitives.Ranges;
import net.ixsavex.util.request.RequestMap;

public class MultiIdSelectionCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "multiidselection";
    public final static String RANGE_SUFFIX = "|range";
    public final static String START_SUFFIX = "|start";
    private Map<SubsetKey, SelectionInfo> selectionInfoMap;
    private FormValues formValues;


    public MultiIdSelectionCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    public boolean needSynchronisation() {
        return false;
    }

    protected void doCommand() throws ErrorMessageException {
        Fiches fiches = select();
        // Selection and form values are stored before the edit session opens, so they stay set
        // even if the history save throws.
        bdfServer.getSelectionManager().setCustomSelectedFiches(bdfUser, fiches);
        formValues.saveCurrent(bdfUser);
        try (EditSession session = bdfServer.initEditSession(bdfUser, MultiIdSelection.DOMAIN, MultiIdSelectionCommand.COMMANDNAME)) {
            MultiIdSelectionHistory.save(session.getBdfServerEditor(), fiches);
        }
    }

    protected void checkParameters() throws ErrorMessageException {
        selectionInfoMap = new HashMap<SubsetKey, SelectionInfo>();
        formValues = new FormValues();
        for (String paramName : requestHandler.getParameterNameSet()) {
            // A name without '|' is ignored. If the text before the first '|' does not parse as a
            // corpus key, the ParseException is swallowed and the parameter is skipped entirely,
            // and it is not kept in formValues either.
            int idx = paramName.indexOf('|');
            if (idx != -1) {
                try {
                    SubsetKey corpusKey = SubsetKey.parse((short) 1, paramName.substring(0, idx));
                    String paramValue = requestHandler.getTrimedParameter(paramName).trim();
                    // Kept even when empty.
                    formValues.add(paramName, paramValue);
                    if (!paramValue.isEmpty()) {
                        // suffix includes the '|' so that it matches the full suffix constants.
                        // Any other suffix still creates a map entry, but that entry selects
                        // nothing.
                        String suffix = paramName.substring(idx);
                        SelectionInfo selectionInfo = getSelectionInfo(selectionInfoMap, corpusKey);
                        if (suffix.equals(MultiIdSelectionCommand.START_SUFFIX)) {
                            // A non-number becomes 0 and so gets the same error as zero or a
                            // negative value: "abc", "0" and "-3" all fail, while "5" selects ids
                            // 5 and up.
                            int start = 0;
                            try {
                                start = Integer.parseInt(paramValue);
                            } catch (NumberFormatException nfe) {
                                start = 0;
                            }
                            if (start < 1) {
                                throw BdfErrors.error("_ error.wrong.value", paramValue);
                            }
                            selectionInfo.setStart(start);
                        } else if (suffix.equals(MultiIdSelectionCommand.RANGE_SUFFIX)) {
                            Ranges ranges = RangeUtils.positiveRangeParse(paramValue);
                            selectionInfo.setRanges(ranges);
                        }
                    }
                } catch (ParseException pe) {
                }
            }
        }
    }

    /**
     * Creates the entry on first use, so start and range parameters for one corpus, read in any
     * order, end up in the same SelectionInfo.
     */
    private static SelectionInfo getSelectionInfo(Map<SubsetKey, SelectionInfo> selectionInfoMap, SubsetKey subsetKey) {
        SelectionInfo selectionInfo = selectionInfoMap.get(subsetKey);
        if (selectionInfo == null) {
            selectionInfo = new SelectionInfo();
            selectionInfoMap.put(subsetKey, selectionInfo);
        }
        return selectionInfo;
    }

    private Fiches select() {
        // The builder gets the sort named "creationdate-desc" and the corpus key order from the
        // subset tree.
        FichesBuilder fichesBuilder = FichesBuilder.build("creationdate-desc").initSubsetKeyOrder(TreeUtils.getCorpusKeyList(bdfServer));
        for (Map.Entry<SubsetKey, SelectionInfo> entry : selectionInfoMap.entrySet()) {
            Corpus corpus = (Corpus) fichotheque.getSubset(entry.getKey());
            if (corpus != null) {
                // A corpus with neither a start nor ranges gets null here and selects nothing.
                Ranges ranges = entry.getValue().toCompleteRange();
                if (ranges == null) {
                    continue;
                }
                // Every fiche of the corpus is tested by id, so the cost grows with corpus size,
                // not with how wide the ranges are.
                for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
                    if (ranges.contains(ficheMeta.getId())) {
                        fichesBuilder.add(ficheMeta);
                    }
                }
            }
        }
        return fichesBuilder.toFiches();
    }


    private static class SelectionInfo {

        private int start = 0;
        private Ranges ranges;

        private SelectionInfo() {

        }

        private void setStart(int start) {
            this.start = start;
        }

        private void setRanges(Ranges ranges) {
            this.ranges = ranges;
        }


        /**
         * Merges start and ranges. Start 10 with ranges 1-3 gives 1-3 plus 10 up to
         * Integer.MAX_VALUE, start alone gives 10 upward, and neither gives null. The start range
         * is added into the stored Ranges object itself.
         */
        private Ranges toCompleteRange() {
            if (ranges == null) {
                if (start == 0) {
                    return null;
                } else {
                    Range range = new Range(start, Integer.MAX_VALUE);
                    Ranges completeRanges = new Ranges();
                    completeRanges.addRange(range);
                    return completeRanges;
                }
            }
            if (start > 0) {
                Range range = new Range(start, Integer.MAX_VALUE);
                ranges.addRange(range);
            }
            return ranges;
        }

    }


}
