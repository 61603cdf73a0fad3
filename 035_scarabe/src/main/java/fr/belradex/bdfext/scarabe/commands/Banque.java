/*
 * Resolves one banque and a period, then builds the banque's BanqueDetail from the mouvement
 * corpus. checkParameters must run first, because it sets banques, banque and dateFilter, and
 * doCommand reads all three. doCommand builds a Mouvement for every fiche of the "mouvement"
 * corpus and keeps the ones bound to this banque. It sorts them by date, then feeds them one by
 * one to a BanqueDetailBuilder, which can end the feed early. The builder then reorders by piece,
 * and its BanqueDetail is published under BANQUEDETAIL_OBJ.
 */
package fr.belradex.bdfext.scarabe.commands;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.core.Banques;
import fr.belradex.bdfext.scarabe.api.core.Mouvement;
import fr.belradex.bdfext.scarabe.tools.core.BanqueDetailBuilder;
import fr.belradex.bdfext.scarabe.tools.core.BanquesBuilder;
import fr.belradex.bdfext.scarabe.tools.core.MouvementBuilder;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.primitives.RangeDateFilter;
import net.ixsavex.util.request.RequestMap;

/**
 * Gathers the mouvements of one banque (parameter banque, its idalpha) over a period (date) into
 * a BanqueDetail, for the general table that follows (HTML page or ODS). Mouvements with an error
 * are left out; those before the period go to the opening amounts.
 */
public class Banque extends AbstractBdfCommand {

    public final static String COMMANDNAME = "Banque";
    /**
     * The key of the result object holding the BanqueDetail built by doCommand.
     */
    public final static String BANQUEDETAIL_OBJ = "scarabe.obj_banquedetail";
    private final ScarabeContext scarabeContext;
    /**
     * Filled by checkParameters; the same instance is handed to MouvementBuilder, so each
     * mouvement's banque comes from this Banques.
     */
    private Banques banques;
    private fr.belradex.bdfext.scarabe.api.core.Banque banque;
    private RangeDateFilter dateFilter;

    public Banque(BdfServer bdfServer, RequestMap requestMap, ScarabeContext scarabeContext) {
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
        String codeBanque = getMandatory("banque");
        // Banques is built once here and reused in doCommand, so the identity test on getBanque()
        // compares objects from one and the same Banques.
        banques = BanquesBuilder.init(scarabeContext.getCoreAliasHolder());
        banque = banques.getBanqueByIdalpha(codeBanque);
        if (banque == null) {
            throw new ErrorMessageException("_ error.unknown.scarabe.banque", codeBanque);
        }
        if (banque.hasError()) {
            // Only the first of the banque's error messages is reported, with its key and values.
            Message errorMessage = banque.getErrorMessageList().get(0);
            throw new ErrorMessageException(errorMessage.getMessageKey(), errorMessage.getMessageValues());
        }
        // A blank or absent date parameter leaves dateFilter null, and null is what
        // BanqueDetailBuilder then receives.
        dateFilter = (RangeDateFilter) SelectionParameters.parse(requestMap, new String[][]{{"date", "date"}}).getValue("date");
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        Corpus mouvementCorpus = scarabeContext.getCoreAliasHolder().getCorpus("mouvement");
        // One pointeur serves every fiche: setCurrentSubsetItem moves it before each build.
        FichePointeur pointeur = PointeurFactory.newFichePointeur(mouvementCorpus);
        List<Mouvement> mouvementList = new ArrayList<Mouvement>();
        for (FicheMeta ficheMeta : mouvementCorpus.getFicheMetaList()) {
            pointeur.setCurrentSubsetItem(ficheMeta);
            Mouvement mouvement = MouvementBuilder.build(pointeur, scarabeContext, bdfServer.getFichothequeQuestioner(), banques, null);
            // The banque is matched by identity, not by code; this works because both sides come
            // from the same Banques built in checkParameters.
            if ((!mouvement.hasError()) && (mouvement.getBanque() == banque)) {
                mouvementList.add(mouvement);
            }
        }
        // Date order first, then fiche id, so two mouvements of the same day always reach the
        // builder in the same order (id 3 before id 8).
        mouvementList.sort(Comparator.comparing(Mouvement::getDate).thenComparing(Mouvement::getId));
        BanqueDetailBuilder builder = new BanqueDetailBuilder(banque, dateFilter);
        for (Mouvement mouvement : mouvementList) {
            // Once addMouvement returns false, no later mouvement in date order is offered to the
            // builder.
            if (!builder.addMouvement(mouvement)) {
                break;
            }
        }
        // Runs only after every addMouvement call, so the date order that the builder needed while
        // adding is replaced by piece order for the output.
        builder.sortByPiece();
        putResultObject(BANQUEDETAIL_OBJ, builder.toBanqueDetail());
        // The done message names the banque by its code, not by the idalpha given as parameter.
        setDone("_ done.scarabe.banque", banque.getCodeBanque());
    }

}
