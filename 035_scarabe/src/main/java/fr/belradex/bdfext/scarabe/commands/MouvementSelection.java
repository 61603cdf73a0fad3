/*
 * A selection command like LigneSelection, but over the mouvement corpora chosen by a
 * MouvementFicheSelector. Every fiche the selector accepts is added to a FichesBuilder sorted by
 * ascending id. When withlignes is set, the fiches of the lignes linked to that mouvement are
 * added too. The collected fiches then replace the user's custom selection.
 */
package fr.belradex.bdfext.scarabe.commands;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.selection.MouvementFicheSelector;
import fr.belradex.bdfext.scarabe.selection.MouvementSelectionConstants;
import fr.belradex.bdfext.scarabe.tools.core.CoreUtils;
import fr.belradex.bdfserver.api.BdfServer;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.tools.corpus.FichesBuilder;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.request.RequestMap;

/**
 * Selects the mouvements that meet the form's values (and, with "withlignes", the depenses,
 * apports and avances linked to them) as the user's selection, and stores the values for the form.
 */
public class MouvementSelection extends AbstractSelectionCommand {

    public final static String COMMANDNAME = "MouvementSelection";
    public final static String PARAMETERS_KEY = "scarabe.selectionparameters_mouvement";
    /**
     * The piece and cheque numbers use "ranges", which ScarabeSelectionUtils matches only against
     * whole numbers: piece 12 meets "10-15", while a value of 12.5 meets nothing.
     */
    private final static String[][] PARAMETER_KINDS = {
        {MouvementSelectionConstants.NUMEROPIECE_PARAMNAME, "ranges"},
        {MouvementSelectionConstants.DATE_PARAMNAME, "date"},
        {MouvementSelectionConstants.BENEFICIAIRE_PARAMNAME, "text"},
        {MouvementSelectionConstants.MONTANT_PARAMNAME, "montant"},
        {MouvementSelectionConstants.LIBELLE_PARAMNAME, "text"},
        {MouvementSelectionConstants.BANQUE_PARAMNAME, "text"},
        {MouvementSelectionConstants.RAPPROCHEMENT_PARAMNAME, "text"},
        {MouvementSelectionConstants.MODEPAIEMENT_PARAMNAME, "text"},
        {MouvementSelectionConstants.NUMEROCHEQUE_PARAMNAME, "ranges"}};

    public MouvementSelection(BdfServer bdfServer, RequestMap requestMap, ScarabeContext scarabeContext) {
        super(bdfServer, requestMap, scarabeContext, PARAMETERS_KEY, PARAMETER_KINDS);
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        MouvementFicheSelector selector = new MouvementFicheSelector(bdfServer, scarabeContext, bdfUser, selectionParameters);
        FichesBuilder fichesBuilder = FichesBuilder.build("id-asc", bdfUser.getWorkingLang());
        for (Corpus corpus : selector.getCorpusList()) {
            for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
                if (selector.test(ficheMeta)) {
                    fichesBuilder.add(ficheMeta);
                    // withLignes comes from the request parameter "withlignes" being "1"; without
                    // it, only the mouvements themselves are selected.
                    if (selectionParameters.isWithLignes()) {
                        // Read right after a successful test and before the next one, so the lists
                        // belong to the fiche just accepted.
                        CoreUtils.Lists lists = selector.getCurrentMouvementLists();
                        lists.getDepenseList().forEach(fichesBuilder::add);
                        lists.getApportList().forEach(fichesBuilder::add);
                        lists.getAvanceList().forEach(fichesBuilder::add);
                        // Besides depenses, apports and avances, the soldes of avances are added
                        // as well.
                        lists.getSoldeAvanceList().forEach(fichesBuilder::add);
                    }
                }
            }
        }
        // Mouvements and their lignes end up in one selection, all ordered by id.
        bdfServer.getSelectionManager().setCustomSelectedFiches(bdfUser, fichesBuilder.toFiches());
    }

}
