/*
 * Selects fiches of the single corpus aliased "mouvement" using filters taken from the selection
 * parameters. init builds an array of field tests for the text, date, piece number, cheque number
 * and amount filters. From the bank, reconciliation and payment-mode parameters it also builds one
 * keyword condition joined with "and". test first moves the shared pointer onto the fiche, then
 * requires the keyword predicate, when present, and every field test to pass. The pointer stays on
 * the last tested fiche, so getCurrentMouvementLists only makes sense after a call to test.
 */
package fr.belradex.bdfext.scarabe.selection;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.commands.SelectionParameters;
import fr.belradex.bdfext.scarabe.tools.core.CoreUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.BdfServerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.fichotheque.SubsetKey;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.Montant;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.selection.FicheSelector;
import net.fichotheque.selection.FieldTest;
import net.fichotheque.selection.SelectionContext;
import net.fichotheque.tools.selection.MotcleQueryBuilder;
import net.fichotheque.utils.EligibilityUtils;
import net.fichotheque.utils.PointeurUtils;
import net.fichotheque.utils.SelectionUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.fichotheque.utils.selection.MotcleConditionBuilder;
import net.fichotheque.utils.selection.MotcleConditionPredicateFactory;
import net.ixsavex.util.conditions.TextCondition;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.primitives.DecimalLong;
import net.ixsavex.util.primitives.DecimalLongFilter;

public class MouvementFicheSelector implements FicheSelector {

    private final BdfServer bdfServer;
    private final ScarabeContext scarabeContext;
    private final Corpus mouvementCorpus;
    private final FichePointeur mouvementPointeur;
    private final Lang lang;
    private final SelectionParameters selectionParameters;
    /**
     * Stays null when no keyword parameter produced an entry, and test then applies no keyword
     * constraint.
     */
    private Predicate<FicheMeta> motcleConditionPredicate;
    /**
     * Filled once by init; an empty array lets every fiche pass the field-test stage.
     */
    private FieldTest[] fieldTestArray;


    public MouvementFicheSelector(BdfServer bdfServer, ScarabeContext scarabeContext, BdfUser bdfUser, SelectionParameters selectionParameters) {
        this.bdfServer = bdfServer;
        this.scarabeContext = scarabeContext;
        this.mouvementCorpus = scarabeContext.getCoreAliasHolder().getCorpus("mouvement");
        this.lang = bdfUser.getWorkingLang();
        this.selectionParameters = selectionParameters;
        // Needs mouvementCorpus, which is assigned above, and this one pointer is reused by every
        // call to test.
        this.mouvementPointeur = PointeurFactory.newFichePointeur(mouvementCorpus);
        init();
    }

    private void init() {
        AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
        List<FieldTest> fieldTestList = new ArrayList<FieldTest>();
        // Built with a subset access predicate that admits all subsets.
        SelectionContext selectionContext = BdfServerUtils.initSelectionContextBuilder(bdfServer, lang)
                .setSubsetAccessPredicate(EligibilityUtils.ALL_SUBSET_PREDICATE)
                .toSelectionContext();
        ScarabeSelectionUtils.addFieldTest(fieldTestList,  (TextCondition) selectionParameters.getValue(MouvementSelectionConstants.BENEFICIAIRE_PARAMNAME), selectionContext, coreAliasHolder.getCorpusField("mouvement_beneficiaire"));
        ScarabeSelectionUtils.addFieldTest(fieldTestList,  (TextCondition) selectionParameters.getValue(MouvementSelectionConstants.LIBELLE_PARAMNAME), selectionContext, coreAliasHolder.getCorpusField("mouvement_libelle"));
        ScarabeSelectionUtils.addFieldTest(fieldTestList, selectionParameters.getValue(MouvementSelectionConstants.DATE_PARAMNAME), coreAliasHolder.getCorpusField("mouvement_date"));
        ScarabeSelectionUtils.addFieldTest(fieldTestList, selectionParameters.getValue(MouvementSelectionConstants.NUMEROPIECE_PARAMNAME), coreAliasHolder.getCorpusField("mouvement_numeropiece"));
        ScarabeSelectionUtils.addFieldTest(fieldTestList, selectionParameters.getValue(MouvementSelectionConstants.NUMEROCHEQUE_PARAMNAME), coreAliasHolder.getCorpusField("mouvement_numerocheque"));
        // A single amount test covers both the debit field and the credit field.
        DecimalLongFilter montantLongFilter = (DecimalLongFilter) selectionParameters.getValue(MouvementSelectionConstants.MONTANT_PARAMNAME);
        if (montantLongFilter != null) {
            CorpusField debitMontantField = coreAliasHolder.getCorpusField("mouvement_montantdebit");
            CorpusField creditMontantField = coreAliasHolder.getCorpusField("mouvement_montantcredit");
            fieldTestList.add(new MontantFieldTest(debitMontantField.getFieldKey(), creditMontantField.getFieldKey(), montantLongFilter));
        }
        int fieldTestSize = fieldTestList.size();
        fieldTestArray = fieldTestList.toArray(new FieldTest[fieldTestSize]);
        // The entries from the three keyword parameters are combined with "and", so a fiche must
        // match each one that was given.
        MotcleConditionBuilder motcleConditionBuilder = MotcleConditionBuilder.init()
                .setLogicalOperator("and");
        appendMotcleQuery(motcleConditionBuilder, MouvementSelectionConstants.BANQUE_PARAMNAME);
        appendMotcleQuery(motcleConditionBuilder, MouvementSelectionConstants.RAPPROCHEMENT_PARAMNAME);
        appendMotcleQuery(motcleConditionBuilder, MouvementSelectionConstants.MODEPAIEMENT_PARAMNAME);
        // When no parameter added an entry, no predicate is built and the field stays null.
        if (!motcleConditionBuilder.isEmpty()) {
            motcleConditionPredicate = MotcleConditionPredicateFactory.newInstance(selectionContext, motcleConditionBuilder.toMotcleCondition());
        }
    }

    /**
     * Adds one entry that searches the matching thesaurus with the text condition in
     * "idalpha_only" mode. A parameter that is absent, or whose name has no thesaurus, adds
     * nothing.
     */
    private void appendMotcleQuery(MotcleConditionBuilder motcleConditionBuilder, String paramName) {
        TextCondition fieldCondition = (TextCondition) selectionParameters.getValue(paramName);
        if (fieldCondition == null) {
            return;
        }
        SubsetKey thesaurusKey = toThesaurusKey(paramName);
        if (thesaurusKey == null) {
            return;
        }
        motcleConditionBuilder.addEntry(SelectionUtils.toMotcleConditionEntry(MotcleQueryBuilder.init()
                .addThesaurus(thesaurusKey)
                .setContentCondition(fieldCondition, "idalpha_only")
                .toMotcleQuery()));
    }

    @Override
    public List<Corpus> getCorpusList() {
        // Always the single mouvement corpus.
        return Collections.singletonList(mouvementCorpus);
    }

    @Override
    public Croisement isSelected(FicheMeta ficheMeta, Croisement croisement) {
        if (test(ficheMeta)) {
            return croisement;
        } else {
            return null;
        }
    }

    public SelectionParameters getSelectionParameters() {
        return selectionParameters;
    }

    @Override
    public boolean test(FicheMeta ficheMeta) {
        // The pointer is moved before any check can return, so it ends on the tested fiche
        // whatever the result.
        mouvementPointeur.setCurrentSubsetItem(ficheMeta);
        // The keyword condition runs on the fiche meta itself, while the field tests below read
        // through the pointer.
        if ((motcleConditionPredicate != null) && (!motcleConditionPredicate.test(ficheMeta))) {
            return false;
        }
        for (FieldTest fieldTest : fieldTestArray) {
            if (!fieldTest.success(mouvementPointeur)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the lists through the pointer's current fiche, which is the one passed to the latest
     * call of test.
     */
    public CoreUtils.Lists getCurrentMouvementLists() {
        return CoreUtils.getLists(mouvementPointeur, scarabeContext.getCoreAliasHolder());
    }

    /**
     * Maps the three keyword parameter names to the subset keys of the thesauri aliased "banque",
     * "rapprochement" and "modepaiement"; any other name gives null.
     */
    private SubsetKey toThesaurusKey(String paramName) {
        SubsetKey subsetKey = null;
        AliasHolder aliasHolder = scarabeContext.getCoreAliasHolder();
        if (paramName.equals(MouvementSelectionConstants.BANQUE_PARAMNAME)) {
            subsetKey = aliasHolder.getThesaurus("banque").getSubsetKey();
        } else if (paramName.equals(MouvementSelectionConstants.RAPPROCHEMENT_PARAMNAME)) {
            subsetKey = aliasHolder.getThesaurus("rapprochement").getSubsetKey();
        } else if (paramName.equals(MouvementSelectionConstants.MODEPAIEMENT_PARAMNAME)) {
            subsetKey = aliasHolder.getThesaurus("modepaiement").getSubsetKey();
        }
        return subsetKey;
    }


    /**
     * Reads the debit amount and falls back to the credit amount only when there is no debit, so a
     * fiche with neither amount fails.
     */
    private static class MontantFieldTest implements FieldTest {

        private final FieldKey debitMontantFieldKey;
        private final FieldKey creditMontantFieldKey;
        private final DecimalLongFilter montantLongFilter;

        private MontantFieldTest(FieldKey debitMontantFieldKey, FieldKey creditMontantFieldKey, DecimalLongFilter montantLongFilter) {
            this.debitMontantFieldKey = debitMontantFieldKey;
            this.creditMontantFieldKey = creditMontantFieldKey;
            this.montantLongFilter = montantLongFilter;
        }

        @Override
        public boolean success(FichePointeur fichePointeur) {
            Montant montant = PointeurUtils.getMontant(fichePointeur, debitMontantFieldKey);
            if (montant == null) {
                montant = PointeurUtils.getMontant(fichePointeur, creditMontantFieldKey);
            }
            if (montant == null) {
                return false;
            }
            // The value is tested with its sign, unlike the line selector's amount test, which
            // uses the absolute value.
            long lg = DecimalLong.toDecimalLong(montant.getDecimal());
            return montantLongFilter.containsDecimalLong(lg);
        }

    }

}
