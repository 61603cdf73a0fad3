/*
 * A selection command whose parameter parsing and storage are handled by AbstractSelectionCommand,
 * which gets PARAMETERS_KEY and PARAMETER_KINDS. doCommand asks a LigneFicheSelector for its
 * corpora and tests every fiche of each one. It gathers the accepted fiches sorted by ascending id
 * in the user's working language, and they replace the user's custom selection.
 */
package fr.belradex.bdfext.scarabe.commands;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.selection.LigneFicheSelector;
import fr.belradex.bdfext.scarabe.selection.LigneSelectionConstants;
import fr.belradex.bdfserver.api.BdfServer;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.tools.corpus.FichesBuilder;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;

/**
 * Selects the depenses, apports and avances that meet the form's values as the user's selection,
 * and stores the values for the form.
 */
public class LigneSelection extends AbstractSelectionCommand {

    public final static String COMMANDNAME = "LigneSelection";
    /**
     * A key distinct from MouvementSelection's, so each selection form has its own stored values.
     */
    public final static String PARAMETERS_KEY = "scarabe.selectionparameters_ligne";
    /**
     * Pairs of parameter name and kind; each kind must be one that SelectionParameters.parseValue
     * knows ("text", "date", "montant", "ranges").
     */
    private final static String[][] PARAMETER_KINDS = {
        {LigneSelectionConstants.DATE_PARAMNAME, "date"},
        {LigneSelectionConstants.BENEFICIAIRE_PARAMNAME, "text"},
        {LigneSelectionConstants.PERIODE_PARAMNAME, "date"},
        {LigneSelectionConstants.MONTANT_PARAMNAME, "montant"},
        {LigneSelectionConstants.LIBELLE_PARAMNAME, "text"},
        {LigneSelectionConstants.DATEPREVUE_PARAMNAME, "date"}};

    public LigneSelection(BdfServer bdfServer, RequestMap requestMap, ScarabeContext scarabeContext) {
        super(bdfServer, requestMap, scarabeContext, PARAMETERS_KEY, PARAMETER_KINDS);
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        LigneFicheSelector selector = new LigneFicheSelector(bdfServer, scarabeContext, bdfUser, selectionParameters);
        FichesBuilder fichesBuilder = FichesBuilder.build("id-asc", bdfUser.getWorkingLang());
        for (Corpus corpus : selector.getCorpusList()) {
            for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
                // The selector decides from the parsed parameters; a fiche it rejects is simply
                // skipped.
                if (selector.test(ficheMeta)) {
                    fichesBuilder.add(ficheMeta);
                }
            }
        }
        // The new set replaces the user's custom selection rather than adding to it; an empty set
        // is set as well.
        bdfServer.getSelectionManager().setCustomSelectedFiches(bdfUser, fichesBuilder.toFiches());
    }

}
