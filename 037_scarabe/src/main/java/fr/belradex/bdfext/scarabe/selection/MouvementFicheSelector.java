/*
 * Filters fiches of the "mouvement" corpus against the selection parameters. init turns the
 * parameters into an array of field tests covering beneficiary, label, date, piece number, cheque
 * number and amount. It also builds an optional keyword predicate that ANDs conditions on the
 * "banque", "rapprochement" and "modepaiement" thesauri. test moves a single pointer to the fiche,
 * checks the keyword predicate first, then requires every field test to pass.
 * getCurrentMouvementLists reads through that same pointer, so it reflects the fiche given to the
 * most recent test call.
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
import net.fichotheque.corpus.fiche.AmountItem;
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
    /**
     * This is the only pointer; test repositions it and getCurrentMouvementLists reads from it.
     */
    private final FichePointeur mouvementPointeur;
    private final Lang lang;
    private final SelectionParameters selectionParameters;
    /**
     * Stays null when none of the three thesaurus parameters produced an entry, and test then
     * skips the keyword check.
     */
    private Predicate<FicheMeta> motcleConditionPredicate;
    private FieldTest[] fieldTestArray;


    public MouvementFicheSelector(BdfServer bdfServer, ScarabeContext scarabeContext, BdfUser bdfUser, SelectionParameters selectionParameters) {
        this.bdfServer = bdfServer;
        this.scarabeContext = scarabeContext;
        this.mouvementCorpus = scarabeContext.getCoreAliasHolder().getCorpus("mouvement");
        this.lang = bdfUser.getWorkingLang();
        this.selectionParameters = selectionParameters;
        this.mouvementPointeur = PointeurFactory.newFichePointeur(mouvementCorpus);
        // init reads selectionParameters and lang, so it must run after those fields are assigned.
        init();
    }

    private void init() {
        AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
        List<FieldTest> fieldTestList = new ArrayList<FieldTest>();
        // Every subset is made accessible here; the text conditions and the keyword predicate both
        // use this context.
        SelectionContext selectionContext = BdfServerUtils.initSelectionContextBuilder(bdfServer, lang)
                .setSubsetAccessPredicate(EligibilityUtils.ALL_SUBSET_PREDICATE)
                .toSelectionContext();
        ScarabeSelectionUtils.addFieldTest(fieldTestList, (TextCondition) selectionParameters.getValue("beneficiaire"), selectionContext, coreAliasHolder.getCorpusField("mouvement_beneficiaire"));
        ScarabeSelectionUtils.addFieldTest(fieldTestList, (TextCondition) selectionParameters.getValue("libelle"), selectionContext, coreAliasHolder.getCorpusField("mouvement_libelle"));
        ScarabeSelectionUtils.addFieldTest(fieldTestList, selectionParameters.getValue("date"), coreAliasHolder.getCorpusField("mouvement_date"));
        ScarabeSelectionUtils.addFieldTest(fieldTestList, selectionParameters.getValue("numeropiece"), coreAliasHolder.getCorpusField("mouvement_numeropiece"));
        ScarabeSelectionUtils.addFieldTest(fieldTestList, selectionParameters.getValue("numerocheque"), coreAliasHolder.getCorpusField("mouvement_numerocheque"));
        // The amount test is added only when a filter was given, so without one an amount field is
        // never read.
        DecimalLongFilter montantLongFilter = (DecimalLongFilter) selectionParameters.getValue("montant");
        if (montantLongFilter != null) {
            CorpusField debitMontantField = coreAliasHolder.getCorpusField("mouvement_montantdebit");
            CorpusField creditMontantField = coreAliasHolder.getCorpusField("mouvement_montantcredit");
            fieldTestList.add(
                    new MontantFieldTest(debitMontantField.getFieldKey(), creditMontantField.getFieldKey(), montantLongFilter)
            );
        }
        int fieldTestSize = fieldTestList.size();
        // The array is sized from the list, so it is empty when no field parameter was supplied.
        fieldTestArray = fieldTestList.toArray(new FieldTest[fieldTestSize]);
        // With "and", a fiche must satisfy every keyword entry added below, not just one of them.
        MotcleConditionBuilder motcleConditionBuilder = MotcleConditionBuilder.init()
                .setLogicalOperator("and");
        appendMotcleQuery(motcleConditionBuilder, "banque");
        appendMotcleQuery(motcleConditionBuilder, "rapprochement");
        appendMotcleQuery(motcleConditionBuilder, "modepaiement");
        // Without this check an empty condition would be built; leaving the predicate null skips
        // the keyword step entirely.
        if (!motcleConditionBuilder.isEmpty()) {
            motcleConditionPredicate = MotcleConditionPredicateFactory.newInstance(selectionContext, motcleConditionBuilder.toMotcleCondition());
        }
    }

    /**
     * Adds one entry that restricts the given thesaurus to motcles whose content matches the
     * parameter's text condition, using the "idalpha_only" mode; an absent parameter or an
     * unmapped name adds nothing.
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

    public List<Corpus> getCorpusList() {
        return Collections.singletonList(mouvementCorpus);
    }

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
        // The pointer is moved before any check, so even a rejected fiche leaves it positioned for
        // getCurrentMouvementLists.
        mouvementPointeur.setCurrentSubsetItem(ficheMeta);
        // The keyword predicate runs before the field tests, so a fiche it rejects is never read
        // through the field tests.
        if (motcleConditionPredicate != null) {
            if (!motcleConditionPredicate.test(ficheMeta)) {
                return false;
            }
        }
        // The field tests are ANDed and stop at the first failure; with an empty array only the
        // keyword predicate can reject a fiche.
        int length = fieldTestArray.length;
        for (int i = 0; i < length; i++) {
            FieldTest fieldTest = fieldTestArray[i];
            if (!fieldTest.success(mouvementPointeur)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The result is only meaningful after test has positioned the pointer, and it describes the
     * last fiche tested.
     */
    public CoreUtils.Lists getCurrentMouvementLists() {
        return CoreUtils.getLists(mouvementPointeur, scarabeContext.getCoreAliasHolder());
    }

    /**
     * Only the three known names map to a thesaurus; any other name yields null, which
     * appendMotcleQuery treats as "skip".
     */
    private SubsetKey toThesaurusKey(String paramName) {
        SubsetKey subsetKey = null;
        AliasHolder aliasHolder = scarabeContext.getCoreAliasHolder();
        if (paramName.equals("banque")) {
            subsetKey = aliasHolder.getThesaurus("banque").getSubsetKey();
        } else if (paramName.equals("rapprochement")) {
            subsetKey = aliasHolder.getThesaurus("rapprochement").getSubsetKey();
        } else if (paramName.equals("modepaiement")) {
            subsetKey = aliasHolder.getThesaurus("modepaiement").getSubsetKey();
        }
        return subsetKey;
    }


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
            // The debit amount takes precedence; the credit field is read only when the debit
            // field is empty, so a fiche holding both is matched on its debit alone.
            AmountItem montant = PointeurUtils.getAmount(fichePointeur, debitMontantFieldKey);
            if (montant == null) {
                montant = PointeurUtils.getAmount(fichePointeur, creditMontantFieldKey);
            }
            if (montant == null) {
                // A fiche with neither a debit nor a credit amount never matches an amount filter.
                return false;
            }
            // Unlike the absolute value used for lignes, the sign is kept here, so a stored -5.00
            // is tested as a negative value.
            long lg = DecimalLong.toDecimalLong(montant.getDecimal());
            return montantLongFilter.containsDecimalLong(lg);
        }

    }


}
