/*
 * Filters fiches of the "depense", "apport" and "avance" corpora against one shared set of
 * selection parameters. For each alias, the constructor builds an array of field tests covering
 * amount, beneficiary, label, date, period and planned date. It then registers a buffer keyed by
 * the corpus subset key, unless a test equal to FieldTestFactory.FALSE_FIELDTEST turns up, in
 * which case that corpus is dropped. test finds the buffer from the fiche's own subset key and
 * requires every test in it to pass, and isSelected maps that outcome to the croisement or null.
 * Each buffer reuses one pointer, repositioned on every call.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.fichotheque.utils.EligibilityUtils;
import net.fichotheque.utils.PointeurUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.fichotheque.utils.selection.FieldTestFactory;
import net.ixsavex.util.conditions.TextCondition;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.primitives.DecimalLong;
import net.ixsavex.util.primitives.DecimalLongFilter;

public class LigneFicheSelector implements FicheSelector {

    private final BdfServer bdfServer;
    private final ScarabeContext scarabeContext;
    private final BdfUser bdfUser;
    private final Lang lang;
    private final SelectionParameters selectionParameters;
    /**
     * Holds only the corpora that got a buffer, in registration order; a dropped corpus never
     * appears here.
     */
    private final List<Corpus> corpusList = new ArrayList<Corpus>();
    /**
     * Keyed by subset key so that test can find the right buffer straight from a FicheMeta.
     */
    private final Map<SubsetKey, CorpusBuffer> corpusBufferMap = new HashMap<SubsetKey, CorpusBuffer>();

    public LigneFicheSelector(BdfServer bdfServer, ScarabeContext scarabeContext, BdfUser bdfUser, SelectionParameters selectionParameters) {
        this.bdfServer = bdfServer;
        this.scarabeContext = scarabeContext;
        this.bdfUser = bdfUser;
        this.lang = bdfUser.getWorkingLang();
        this.selectionParameters = selectionParameters;
        // The order of these calls fixes the order returned by getCorpusList.
        initCorpusBuffer("depense");
        initCorpusBuffer("apport");
        initCorpusBuffer("avance");
    }

    private void initCorpusBuffer(String alias) {
        AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
        List<FieldTest> list = new ArrayList<FieldTest>();
        // A null filter means no amount constraint, so no amount test is added for this alias.
        DecimalLongFilter montantLongFilter = (DecimalLongFilter) selectionParameters.getValue("montant");
        if (montantLongFilter != null) {
            CorpusField montantCorpusField = CoreUtils.getMontant(coreAliasHolder, alias);
            // An amount was requested but this alias has no amount field, so a false test is
            // added; the loop below turns it into dropping the whole corpus.
            if (montantCorpusField == null) {
                list.add(FieldTestFactory.FALSE_FIELDTEST);
            } else {
                list.add(
                        new MontantFieldTest(montantCorpusField.getFieldKey(), montantLongFilter)
                );
            }
        }
        // Every subset is made accessible here; this context is handed to the beneficiary and
        // label text conditions.
        SelectionContext selectionContext = BdfServerUtils.initSelectionContextBuilder(bdfServer, lang)
                .setSubsetAccessPredicate(EligibilityUtils.ALL_SUBSET_PREDICATE)
                .toSelectionContext();
        // Each helper call receives the condition from the parameters and the field resolved for
        // this alias.
        ScarabeSelectionUtils.addFieldTest(list, (TextCondition) selectionParameters.getValue("beneficiaire"), selectionContext, CoreUtils.getBeneficiaire(coreAliasHolder, alias));
        ScarabeSelectionUtils.addFieldTest(list, (TextCondition) selectionParameters.getValue("libelle"), selectionContext, CoreUtils.getLibelle(coreAliasHolder, alias));
        ScarabeSelectionUtils.addFieldTest(list, selectionParameters.getValue("date"), CoreUtils.getDate(coreAliasHolder, alias));
        ScarabeSelectionUtils.addFieldTest(list, selectionParameters.getValue("periode"), CoreUtils.getPeriode(coreAliasHolder, alias));
        ScarabeSelectionUtils.addFieldTest(list, selectionParameters.getValue("dateprevue"), CoreUtils.getDateprevue(coreAliasHolder, alias));
        int size = list.size();
        FieldTest[] array = new FieldTest[size];
        for (int i = 0; i < size; i++) {
            FieldTest fieldTest = list.get(i);
            // Returning here skips both the map and the list, so test later rejects every fiche of
            // this corpus through the null-buffer branch.
            if (fieldTest.equals(FieldTestFactory.FALSE_FIELDTEST)) {
                return;
            }
            array[i] = fieldTest;
        }
        Corpus corpus = coreAliasHolder.getCorpus(alias);
        CorpusBuffer corpusBuffer = new CorpusBuffer(corpus, array);
        corpusBufferMap.put(corpusBuffer.getCorpus().getSubsetKey(), corpusBuffer);
        corpusList.add(corpus);
    }

    public List<Corpus> getCorpusList() {
        // The list is filled only during construction, so the view is stable after that.
        return Collections.unmodifiableList(corpusList);
    }

    public SelectionParameters getSelectionParameters() {
        return selectionParameters;
    }

    /**
     * The croisement is passed through unchanged when the fiche is selected, otherwise null.
     */
    public Croisement isSelected(FicheMeta ficheMeta, Croisement croisement) {
        if (test(ficheMeta)) {
            return croisement;
        } else {
            return null;
        }
    }

    @Override
    public boolean test(FicheMeta ficheMeta) {
        CorpusBuffer corpusBuffer = corpusBufferMap.get(ficheMeta.getSubsetKey());
        // This rejects fiches from any corpus other than the three, and from any corpus dropped
        // during construction.
        if (corpusBuffer == null) {
            return false;
        }
        return corpusBuffer.isSelected(ficheMeta);
    }


    /**
     * Pairs a corpus with its tests and a pointer reused for every fiche of that corpus.
     */
    private static class CorpusBuffer {

        private final Corpus corpus;
        private final FichePointeur fichePointeur;
        private final FieldTest[] fieldTestArray;

        private CorpusBuffer(Corpus corpus, FieldTest[] fieldTestArray) {
            this.corpus = corpus;
            this.fieldTestArray = fieldTestArray;
            this.fichePointeur = PointeurFactory.newFichePointeur(corpus);
        }

        private Corpus getCorpus() {
            return corpus;
        }


        private boolean isSelected(FicheMeta ficheMeta) {
            // The tests read values through the pointer, so it must be moved to this fiche before
            // any of them runs.
            fichePointeur.setCurrentSubsetItem(ficheMeta);
            int length = fieldTestArray.length;
            // The tests are ANDed and stop at the first failure; an empty array returns true, so
            // with no parameters every fiche of the corpus passes.
            for (int i = 0; i < length; i++) {
                FieldTest fieldTest = fieldTestArray[i];
                if (!fieldTest.success(fichePointeur)) {
                    return false;
                }
            }
            return true;
        }

    }


    /**
     * Matches the absolute value of the fiche's amount against the requested filter.
     */
    private static class MontantFieldTest implements FieldTest {

        private final FieldKey montantFieldKey;
        private final DecimalLongFilter montantLongFilter;

        private MontantFieldTest(FieldKey montantFieldKey, DecimalLongFilter montantLongFilter) {
            this.montantFieldKey = montantFieldKey;
            this.montantLongFilter = montantLongFilter;
        }

        @Override
        public boolean success(FichePointeur fichePointeur) {
            AmountItem montant = PointeurUtils.getAmount(fichePointeur, montantFieldKey);
            // A fiche with no amount in the field never matches an amount filter.
            if (montant == null) {
                return false;
            }
            // Taking the absolute value makes an amount of -12.50 test exactly like 12.50.
            long lg = Math.abs(DecimalLong.toDecimalLong(montant.getDecimal()));
            return montantLongFilter.containsDecimalLong(lg);
        }

    }


}
