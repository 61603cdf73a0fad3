/*
 * Runs a directory search over the corpus_personne corpus and stores the fiches that match as the
 * user's custom selection. Each request parameter whose name is in FieldKeyMap becomes one
 * FicheSelector, built from up to two fiche queries: one on field content and one on motcles in
 * the listed thesauri. The corpus's fiches are then kept only if every selector accepts them, and
 * they are ordered by titre-asc. If no parameter yields a selector, a selection with no fiches is
 * stored.
 */
package fr.belradex.bdfext.annuaire.commands;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.instruction.BdfParameters;
import fr.belradex.bdfserver.api.users.BdfUser;
import fr.belradex.bdfserver.tools.BdfServerUtils;
import fr.belradex.bdfserver.tools.subsettree.TreeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fichotheque.Fichotheque;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.selection.FicheQuery;
import net.fichotheque.selection.FicheSelector;
import net.fichotheque.selection.MotcleQuery;
import net.fichotheque.selection.SelectionContext;
import net.fichotheque.tools.corpus.FichesBuilder;
import net.fichotheque.tools.selection.FicheQueryBuilder;
import net.fichotheque.tools.selection.MotcleQueryBuilder;
import net.fichotheque.utils.SelectionUtils;
import net.fichotheque.utils.selection.FicheSelectorBuilder;
import net.ixsavex.util.conditions.ConditionsUtils;
import net.ixsavex.util.conditions.TextCondition;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.request.RequestMap;

public class Recherche {

    private final RequestMap requestMap;
    private final BdfParameters bdfParameters;
    private final BdfServer bdfServer;
    private final BdfUser bdfUser;
    /**
     * A fixed corpus key. Both the queries and the final filtering loop are limited to this one
     * corpus.
     */
    private final SubsetKey corpusKey = SubsetKey.build("corpus_personne");
    private final Fichotheque fichotheque;
    private final FieldKeyMap fieldKeyMap;
    private final Lang workingLang;
    private final Corpus corpus;
    /**
     * A one-element array, the form addCorpus takes, so every query is confined to corpusKey.
     */
    private final SubsetKey[] corpusKeyArray = new SubsetKey[]{corpusKey};

    public Recherche(BdfParameters bdfParameters, RequestMap requestMap, FieldKeyMap fieldKeyMap) {
        this.requestMap = requestMap;
        this.bdfParameters = bdfParameters;
        this.bdfServer = bdfParameters.getBdfServer();
        this.bdfUser = bdfParameters.getBdfUser();
        this.fichotheque = bdfServer.getFichotheque();
        // The cast assumes the subset under corpusKey is a Corpus. run() iterates its fiches
        // directly.
        this.corpus = (Corpus) fichotheque.getSubset(corpusKey);
        this.fieldKeyMap = fieldKeyMap;
        this.workingLang = bdfUser.getWorkingLang();
    }


    public void run() {
        Set<String> set = requestMap.getParameterNameSet();
        // Holds one selector for each recognised parameter, combined as AND in the filtering loop
        // below.
        List<net.fichotheque.selection.FicheSelector> ficheSelectUnitList = new ArrayList<net.fichotheque.selection.FicheSelector>();
        for (String paramName : set) {
            // Parameters missing from the key table, such as unrelated form fields, are skipped.
            KeyArrays keyArrays = fieldKeyMap.getKeyArrays(paramName);
            if (keyArrays == null) {
                continue;
            }
            String value = requestMap.getParameter(paramName);
            TextCondition condition = ConditionsUtils.parseSimpleCondition(value);
            // A null condition means this parameter adds no selector and narrows nothing.
            if (condition == null) {
                continue;
            }
            List<FicheQuery> ficheQueryList = toFicheQueryList(condition, keyArrays);
            // The selection context carries the working language and the user's subset access
            // predicate from the permission summary, and it is rebuilt for each parameter.
            SelectionContext selectionContext = BdfServerUtils.initSelectionContextBuilder(bdfServer, workingLang)
                    .setSubsetAccessPredicate(bdfParameters.getPermissionSummary().getSubsetAccessPredicate())
                    .toSelectionContext();
            FicheSelectorBuilder builder = FicheSelectorBuilder.init(selectionContext);
            // All queries for this parameter go into the same selector. For localisation, for
            // example, that means both the field query and the thesaurus query.
            for (FicheQuery ficheQuery : ficheQueryList) {
                builder.add(ficheQuery);
            }
            ficheSelectUnitList.add(builder.toFicheSelector());
        }
        // Sets the result order: titre-asc in the working language, with subsets ordered by the
        // server's corpus tree.
        FichesBuilder fichesBuilder = FichesBuilder.build("titre-asc", workingLang)
                .initSubsetKeyOrder(TreeUtils.getCorpusKeyList(bdfServer));
        int size = ficheSelectUnitList.size();
        // With no selectors the loop is skipped entirely, so a search with no usable parameter
        // stores no fiches rather than the whole corpus.
        if (size > 0) {
            FicheSelector[] array = ficheSelectUnitList.toArray(new FicheSelector[size]);
            // a fiche is kept only if every selector accepts it
            for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
                boolean absent = false;
                for (int j = 0; j < size; j++) {
                    // Stops at the first selector that rejects the fiche. With nomprenom and
                    // organisme both set, for example, a fiche must pass both selectors.
                    if (!array[j].test(ficheMeta)) {
                        absent = true;
                        break;
                    }
                }
                if (absent) {
                    continue;
                }
                fichesBuilder.add(ficheMeta);
            }
        }
        // Replaces the user's custom selection with the result, even when the result is empty.
        bdfServer.getSelectionManager().setCustomSelectedFiches(bdfUser, fichesBuilder.toFiches());
    }


    /**
     * Builds up to two queries from a condition and a KeyArrays. The first runs the condition on
     * the listed fields in "selection" mode, and the second runs it on motcles of the listed
     * thesauri. A KeyArrays with neither key kind yields an empty list.
     */
    private List<FicheQuery> toFicheQueryList(TextCondition condition, KeyArrays keyArrays) {
        List<FicheQuery> list = new ArrayList<FicheQuery>();
        List<FieldKey> fieldKeyList = keyArrays.getFieldKeyList();
        if (fieldKeyList != null) {
            FicheQuery ficheQuery = FicheQueryBuilder.init()
                    .addCorpus(corpusKeyArray)
                    .setFieldContentCondition(condition, "selection", fieldKeyList)
                    .toFicheQuery();
            list.add(ficheQuery);
        }

        SubsetKey[] thesaurusKeyArray = keyArrays.getThesaurusKeyArray();
        if (thesaurusKeyArray != null) {
            // Matches motcles of the listed thesauri against the condition in idalpha_with mode.
            // The second fiche query then ties the corpus to that motcle query.
            MotcleQuery motcleQuery = MotcleQueryBuilder.init()
                    .addThesaurus(thesaurusKeyArray)
                    .setContentCondition(condition, "idalpha_with")
                    .toMotcleQuery();
            FicheQuery ficheQuery = FicheQueryBuilder.init()
                    .addCorpus(corpusKeyArray)
                    .addMotcleConditionEntry(SelectionUtils.toMotcleConditionEntry(motcleQuery))
                    .toFicheQuery();
            list.add(ficheQuery);
        }
        return list;
    }


}
