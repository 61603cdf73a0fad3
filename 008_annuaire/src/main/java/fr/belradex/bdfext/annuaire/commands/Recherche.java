/*
 * Turns submitted search parameters into a selection of fiches from the corpus_personne corpus and
 * stores it as the user's selected fiches. The constructor resolves the server, user, fichotheque,
 * corpus and working language from the BdfParameters. run maps each known parameter name to field
 * keys or thesaurus keys through the FieldKeyMap. It then builds one FicheSelector per parameter
 * from the queries that toFicheQueryList produces, and keeps only the corpus fiches that every
 * selector accepts, ordered by title.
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
import net.ixsavex.util.conditions.Condition;
import net.ixsavex.util.conditions.ConditionsUtils;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.request.RequestMap;

public class Recherche {

    private final RequestMap requestMap;
    private final BdfParameters bdfParameters;
    private final BdfServer bdfServer;
    private final BdfUser bdfUser;
    /**
     * Every query searches this fixed corpus; corpusKeyArray wraps it for the query builders.
     */
    private final SubsetKey corpusKey = SubsetKey.build("corpus_personne");
    private final Fichotheque fichotheque;
    private final FieldKeyMap fieldKeyMap;
    private final Lang workingLang;
    private final Corpus corpus;
    private final SubsetKey[] corpusKeyArray = new SubsetKey[] { corpusKey };

    public Recherche(BdfParameters bdfParameters, RequestMap requestMap, FieldKeyMap fieldKeyMap) {
        this.requestMap = requestMap;
        this.bdfParameters = bdfParameters;
        this.bdfServer = bdfParameters.getBdfServer();
        this.bdfUser = bdfParameters.getBdfUser();
        this.fichotheque = bdfServer.getFichotheque();
        // The cast assumes the subset registered under corpus_personne is a Corpus.
        this.corpus = (Corpus) fichotheque.getSubset(corpusKey);
        this.fieldKeyMap = fieldKeyMap;
        this.workingLang = bdfUser.getWorkingLang();
    }

    public void run() {
        Set<String> set = requestMap.getParameterNameSet();
        List<FicheSelector> ficheSelectUnitList = new ArrayList<FicheSelector>();
        for (String paramName : set) {
            // A parameter with no entry in the FieldKeyMap is ignored, so only recognised search
            // fields add a selector.
            KeyArrays keyArrays = fieldKeyMap.getKeyArrays(paramName);
            if (keyArrays == null) {
                continue;
            }
            String value = requestMap.getParameter(paramName);
            // When parsing yields no condition, the parameter adds no selector and so does not
            // narrow the result.
            Condition condition = ConditionsUtils.parseSimpleCondition(value);
            if (condition != null) {
                List<FicheQuery> ficheQueryList = toFicheQueryList(condition, keyArrays);
                // The context carries the working language and the user's subset access predicate,
                // so the queries honour the user's subset permissions.
                SelectionContext selectionContext = BdfServerUtils.initSelectionContextBuilder(bdfServer, workingLang)
                        .setSubsetAccessPredicate(bdfParameters.getPermissionSummary().getSubsetAccessPredicate())
                        .toSelectionContext();
                // All queries from one parameter go into a single selector, for example a field
                // query and a keyword query when the parameter maps to both.
                FicheSelectorBuilder builder = FicheSelectorBuilder.init(selectionContext);
                for (FicheQuery ficheQuery : ficheQueryList) {
                    builder.add(ficheQuery);
                }
                ficheSelectUnitList.add(builder.toFicheSelector());
            }
        }
        // Results are sorted by ascending title in the working language, with corpora ordered as
        // in the server's corpus tree.
        FichesBuilder fichesBuilder = FichesBuilder.build("titre-asc", workingLang)
                .initSubsetKeyOrder(TreeUtils.getCorpusKeyList(bdfServer));
        int size = ficheSelectUnitList.size();
        // With no usable parameter nothing is added, so the selection becomes empty rather than
        // the whole corpus.
        if (size > 0) {
            FicheSelector[] array = ficheSelectUnitList.toArray(new FicheSelector[size]);
            // A fiche is kept only if every selector accepts it
            for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
                boolean present = true;
                for (int i = 0; i < size; i++) {
                    if (!array[i].test(ficheMeta)) {
                        present = false;
                        break;
                    }
                }
                if (!present) {
                    continue;
                }
                fichesBuilder.add(ficheMeta);
            }
        }
        // The built fiches replace the user's current selection.
        bdfUser.setSelectedFiches(fichesBuilder.toFiches());
    }

    /**
     * Builds up to two queries for one condition. One is a field query over the listed field keys
     * of the corpus. The other is a fiche query that matches motcles of the given thesauri by
     * their content. Each is left out when KeyArrays returns null for it.
     */
    private List<FicheQuery> toFicheQueryList(Condition condition, KeyArrays keyArrays) {
        List<FicheQuery> list = new ArrayList<FicheQuery>();
        List<FieldKey> fieldKeyList = keyArrays.getFieldKeyList();
        if (fieldKeyList != null) {
            FicheQuery ficheQuery = FicheQueryBuilder.init()
                    .addCorpus(corpusKeyArray)
                    .setFieldCondition(condition, (short) 4, fieldKeyList)
                    .toFicheQuery();
            list.add(ficheQuery);
        }
        SubsetKey[] thesaurusKeyArray = keyArrays.getThesaurusKeyArray();
        if (thesaurusKeyArray != null) {
            MotcleQuery motcleQuery = MotcleQueryBuilder.init()
                    .addThesaurus(thesaurusKeyArray)
                    .setContentCondition(condition, (short) 3)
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
