/*
 * Selects line fiches from the three core corpora aliased "depense", "apport" and "avance", using
 * filters taken from the selection parameters. For each corpus, the constructor builds an array of
 * field tests covering amount, beneficiary, label, date, period and planned date. It stores that
 * array with a reusable pointer in a per-corpus buffer. A corpus whose test list holds the
 * always-false test is left out entirely. test and isSelected find the buffer by the fiche's
 * subset key and require every test to pass, so a fiche from an unregistered corpus is rejected.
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
import net.fichotheque.corpus.fiche.Montant;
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
     * Holds the registered corpora in constructor order, and only those that survived
     * initialisation.
     */
    private final List<Corpus> corpusList = new ArrayList<Corpus>();
    /**
     * Keyed by subset key so that test finds a fiche's buffer in one lookup, and a missing key
     * means the corpus was skipped.
     */
    private final Map<SubsetKey, CorpusBuffer> corpusBufferMap = new HashMap<SubsetKey, CorpusBuffer>();


    public LigneFicheSelector(BdfServer bdfServer, ScarabeContext scarabeContext, BdfUser bdfUser, SelectionParameters selectionParameters) {
        this.bdfServer = bdfServer;
        this.scarabeContext = scarabeContext;
        this.bdfUser = bdfUser;
        this.lang = bdfUser.getWorkingLang();
        this.selectionParameters = selectionParameters;
        initCorpusBuffer("depense");
        initCorpusBuffer("apport");
        initCorpusBuffer("avance");
    }

    private void initCorpusBuffer(String alias) {
        AliasHolder coreAliasHolder = scarabeContext.getCoreAliasHolder();
        List<FieldTest> list = new ArrayList<FieldTest>();
        // The same amount filter applies to all three corpora. When the filter is set but the
        // corpus has no amount field, the false test is added so that the corpus is dropped below.
        DecimalLongFilter montantLongFilter = (DecimalLongFilter) selectionParameters.getValue(LigneSelectionConstants.MONTANT_PARAMNAME);
        if (montantLongFilter != null) {
            CorpusField montantCorpusField = CoreUtils.getMontant(coreAliasHolder, alias);
            if (montantCorpusField == null) {
                list.add(FieldTestFactory.FALSE_FIELDTEST);
            } else {
                list.add(new MontantFieldTest(montantCorpusField.getFieldKey(), montantLongFilter));
            }
        }
        // A separate selection context is built for each corpus, with a subset access predicate
        // that admits all subsets.
        SelectionContext selectionContext = BdfServerUtils.initSelectionContextBuilder(bdfServer, lang)
                .setSubsetAccessPredicate(EligibilityUtils.ALL_SUBSET_PREDICATE)
                .toSelectionContext();
        ScarabeSelectionUtils.addFieldTest(list, (TextCondition) selectionParameters.getValue(LigneSelectionConstants.BENEFICIAIRE_PARAMNAME), selectionContext, CoreUtils.getBeneficiaire(coreAliasHolder, alias));
        ScarabeSelectionUtils.addFieldTest(list, (TextCondition) selectionParameters.getValue(LigneSelectionConstants.LIBELLE_PARAMNAME), selectionContext, CoreUtils.getLibelle(coreAliasHolder, alias));
        ScarabeSelectionUtils.addFieldTest(list, selectionParameters.getValue(LigneSelectionConstants.DATE_PARAMNAME), CoreUtils.getDate(coreAliasHolder, alias));
        ScarabeSelectionUtils.addFieldTest(list, selectionParameters.getValue(LigneSelectionConstants.PERIODE_PARAMNAME), CoreUtils.getPeriode(coreAliasHolder, alias));
        ScarabeSelectionUtils.addFieldTest(list, selectionParameters.getValue(LigneSelectionConstants.DATEPREVUE_PARAMNAME), CoreUtils.getDateprevue(coreAliasHolder, alias));
        // Copies the list into an array while scanning for the false test. Finding it returns
        // before the corpus is registered, so none of that corpus's fiches can ever be selected.
        // For example, an amount filter on a corpus without an amount field gives the list
        // [FALSE], and the corpus is skipped.
        int size = list.size();
        FieldTest[] array = new FieldTest[size];
        for (int i = 0; i < size; i++) {
            FieldTest fieldTest = list.get(i);
            if (fieldTest.equals(FieldTestFactory.FALSE_FIELDTEST)) {
                return;
            } else {
                array[i] = fieldTest;
            }
        }
        Corpus corpus = coreAliasHolder.getCorpus(alias);
        CorpusBuffer corpusBuffer = new CorpusBuffer(corpus, array);
        corpusBufferMap.put(corpusBuffer.getCorpus().getSubsetKey(), corpusBuffer);
        corpusList.add(corpus);
    }

    @Override
    public List<Corpus> getCorpusList() {
        // Returns a read-only view; the list is only filled during construction.
        return Collections.unmodifiableList(corpusList);
    }

    public SelectionParameters getSelectionParameters() {
        return selectionParameters;
    }

    @Override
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
        if (corpusBuffer == null) {
            return false;
        }
        return corpusBuffer.isSelected(ficheMeta);
    }


    /**
     * Per-corpus state holding the field tests and one pointer that every call of isSelected
     * repositions.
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

        /**
         * Moves the shared pointer onto the fiche before running the tests in order, stopping at
         * the first failure; an empty test array selects every fiche of the corpus.
         */
        private boolean isSelected(FicheMeta ficheMeta) {
            fichePointeur.setCurrentSubsetItem(ficheMeta);
            for (FieldTest fieldTest : fieldTestArray) {
                if (!fieldTest.success(fichePointeur)) {
                    return false;
                }
            }
            return true;
        }

    }


    /**
     * Compares the absolute value of the fiche's amount with the filter, and a fiche without an
     * amount in that field fails.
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
            Montant montant = PointeurUtils.getMontant(fichePointeur, montantFieldKey);
            if (montant == null) {
                return false;
            }
            // Because of the absolute value, stored amounts of -120.50 and 120.50 both match a
            // filter that accepts 120.50.
            long lg = Math.abs(DecimalLong.toDecimalLong(montant.getDecimal()));
            return montantLongFilter.containsDecimalLong(lg);
        }

    }

}
