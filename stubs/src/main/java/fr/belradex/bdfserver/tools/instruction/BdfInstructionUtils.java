/* Stand-in for the host's BdfInstructionUtils: extension domains and page names. */
package fr.belradex.bdfserver.tools.instruction;

import fr.belradex.bdfserver.api.instruction.BdfCommandParameters;
import fr.belradex.bdfserver.api.instruction.OutputParameters;

public final class BdfInstructionUtils {

    private BdfInstructionUtils() {
    }

    /**
     * The domain of an extension's pages and commands: "ext-" followed by its registration name.
     */
    /**
     * The messages in the user's language (no user: the first language of the fichotheque's
     * host, here with no message known).
     */
    public static net.ixsavex.util.localisation.MessageLocalisation getMessageLocalisation(net.ixsavex.util.request.RequestMap requestMap, fr.belradex.bdfserver.api.BdfServer bdfServer, fr.belradex.bdfserver.api.users.BdfUser bdfUser) {
        if (bdfUser != null) {
            return bdfServer.getL10nManager().getMessageLocalisation(bdfUser);
        }
        return (messageKey) -> null;
    }

    /**
     * The labels of the parameters "PREFIX + lang" (for example "label/fr"); an empty value
     * removes the language when withRemoval is true.
     */
    public static net.ixsavex.util.text.LabelChange getLabelChange(net.ixsavex.util.request.RequestMap requestMap, String prefix, boolean withRemoval) {
        net.ixsavex.util.text.LabelChangeBuilder builder = new net.ixsavex.util.text.LabelChangeBuilder();
        for (String name : requestMap.getParameterNameSet()) {
            if (name.startsWith(prefix)) {
                net.ixsavex.util.localisation.Lang lang;
                try {
                    lang = net.ixsavex.util.localisation.Lang.parse(name.substring(prefix.length()));
                } catch (java.text.ParseException pe) {
                    continue;
                }
                net.ixsavex.util.text.CleanedString value = net.ixsavex.util.text.CleanedString.newInstance(requestMap.getParameter(name));
                if (value != null) {
                    builder.putLabel(lang, value);
                } else if (withRemoval) {
                    builder.putLabel(lang, null);
                }
            }
        }
        return builder.toLabelChange();
    }

    public static String getExtensionDomain(String registrationName) {
        return "ext-" + registrationName;
    }

    public static boolean ownsToExtension(BdfCommandParameters bdfCommandParameters, String registrationName) {
        return bdfCommandParameters.getDomain().equals(getExtensionDomain(registrationName));
    }

    public static boolean ownsToExtension(OutputParameters outputParameters, String registrationName) {
        return outputParameters.getDomain().equals(getExtensionDomain(registrationName));
    }

    /**
     * "domain/page", the form the "page" parameter of a request takes.
     */
    public static String getAbsolutePageName(String domain, String page) {
        return domain + "/" + page;
    }

    /**
     * The subset named by the "subset" parameter (a subset key, "thesaurus_analytique"); an error
     * when it is absent or names no subset.
     */
    public static net.fichotheque.Subset getMandatorySubset(net.fichotheque.Fichotheque fichotheque, net.ixsavex.util.request.RequestMap requestMap) throws net.ixsavex.util.logging.ErrorMessageException {
        String value = requestMap.getParameter("subset");
        if ((value == null) || (value.trim().isEmpty())) {
            throw BdfErrors.emptyMandatoryParameter("subset");
        }
        net.fichotheque.Subset subset = null;
        try {
            subset = fichotheque.getSubset(net.fichotheque.SubsetKey.parse(value.trim()));
        } catch (java.text.ParseException pe) {
        }
        if (subset == null) {
            throw BdfErrors.unknownParameterValue("subset", value);
        }
        return subset;
    }

    /**
     * The cells of the table export named by the "tableexport" parameter (the definition
     * tableexports/NAME.txt of the data folder, applied to the subset of each item); without the
     * parameter, a converter of no cell. An error for an unknown table export.
     */
    public static net.fichotheque.exportation.table.CellConverter getCellConverter(OutputParameters outputParameters, net.ixsavex.util.request.RequestMap requestMap) throws net.ixsavex.util.logging.ErrorMessageException {
        String name = requestMap.getParameter("tableexport");
        if (name == null) {
            return (subsetItem) -> null;
        }
        fr.belradex.bdfserver.api.BdfServer bdfServer = outputParameters.getBdfServer();
        net.fichotheque.exportation.table.TableDef tableDef = fr.belradex.bdfserver.tools.exportation.table.CellEngineUtils.getTableExportDef(bdfServer, name);
        if (tableDef == null) {
            throw BdfErrors.unknownParameterValue("tableexport", name);
        }
        java.util.Map<net.fichotheque.Subset, net.fichotheque.exportation.table.CellEngine> engineMap = new java.util.HashMap<net.fichotheque.Subset, net.fichotheque.exportation.table.CellEngine>();
        return (subsetItem) -> engineMap.computeIfAbsent(subsetItem.getSubset(), (subset) -> fr.belradex.bdfserver.tools.exportation.table.CellEngineUtils.newCellEngine(bdfServer, outputParameters.getDefaultExtractionContext(), tableDef, java.util.List.of(subset))).toCellArray(subsetItem);
    }

    /**
     * The motcle named by the parameters "thesaurus" (its name) and "id".
     */
    public static net.fichotheque.thesaurus.Motcle getMandatoryMotcle(net.fichotheque.Fichotheque fichotheque, net.ixsavex.util.request.RequestMap requestMap) throws net.ixsavex.util.logging.ErrorMessageException {
        String thesaurusName = requestMap.getParameter("thesaurus");
        if ((thesaurusName == null) || thesaurusName.isBlank()) {
            throw BdfErrors.emptyMandatoryParameter("thesaurus");
        }
        net.fichotheque.thesaurus.Thesaurus thesaurus = fichotheque.getThesaurus(thesaurusName.trim());
        if (thesaurus == null) {
            throw BdfErrors.unknownParameterValue("thesaurus", thesaurusName);
        }
        String id = requestMap.getParameter("id");
        if ((id == null) || id.isBlank()) {
            throw BdfErrors.emptyMandatoryParameter("id");
        }
        net.fichotheque.thesaurus.Motcle motcle = null;
        try {
            motcle = thesaurus.getMotcleById(Integer.parseInt(id.trim()));
        } catch (NumberFormatException nfe) {
        }
        if (motcle == null) {
            throw BdfErrors.unknownParameterValue("id", id);
        }
        return motcle;
    }

}
