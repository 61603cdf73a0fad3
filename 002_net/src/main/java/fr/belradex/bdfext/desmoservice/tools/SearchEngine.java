/*
 * Finds the atlas terms whose descripteur motcles match a content condition, then filters them by
 * famille. search builds a MotcleQuery on the thesaurus aliased "descripteur" and turns it into a
 * MotcleSelector. It then walks every motcle of that thesaurus whose idalpha carries the
 * desmographie prefix. Each motcle that passes the selector is mapped to its atlas term through
 * its term code, and isSelected applies the famille selection. Surviving terms are collected in
 * label order.
 */
package fr.belradex.bdfext.desmoservice.tools;

import fr.belradex.bdfext.desmoservice.api.Desmographie;
import fr.belradex.bdfext.desmoservice.api.DesmoserviceContext;
import fr.belradex.bdfext.desmoservice.atlas.BdfAtlasUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.tools.BdfServerUtils;

import java.util.Collection;
import java.util.TreeMap;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.json.api.FamilleSelection;
import net.cybenix.atlas.structure.Contexte;
import net.cybenix.atlas.structure.StructureUtils;
import net.fichotheque.selection.MotcleQuery;
import net.fichotheque.selection.MotcleSelector;
import net.fichotheque.selection.SelectionContext;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.tools.selection.MotcleQueryBuilder;
import net.fichotheque.utils.Comparators;
import net.fichotheque.utils.EligibilityUtils;
import net.fichotheque.utils.selection.MotcleSelectorBuilder;
import net.ixsavex.util.conditions.Condition;
import net.ixsavex.util.localisation.Lang;

public final class SearchEngine {

    private SearchEngine() {

    }

    /**
     * Returns the atlas terms of this desmographie whose descripteur motcle matches the condition,
     * sorted by label in the given language. A famille selection that names familles or the sans
     * famille keeps only the descripteurs of these familles.
     */
    public static Collection<Term> search(BdfServer bdfServer, DesmoserviceContext desmoserviceContext, Desmographie desmographie, Condition condition, Lang lang, FamilleSelection familleSelection) {
        // Motcles of several desmographies share one thesaurus; for a desmographie named geo, only
        // idalphas starting with geo/ are considered.
        String prefix = desmographie.getName() + "/";
        Thesaurus descripteurThesaurus = desmoserviceContext.getCoreAliasHolder().getThesaurus("descripteur");
        MotcleQuery motcleQuery = MotcleQueryBuilder.init()
                .addThesaurus(descripteurThesaurus)
                .setContentCondition(condition, (short) 1)
                .toMotcleQuery();
        SelectionContext selectionContext = BdfServerUtils.initSelectionContextBuilder(bdfServer, lang)
                .setSubsetAccessPredicate(EligibilityUtils.ALL_SUBSET_PREDICATE)
                .toSelectionContext();
        MotcleSelector motcleSelector = MotcleSelectorBuilder.init(selectionContext)
                .add(motcleQuery, null)
                .toMotcleSelector();
        // Keyed by motcle and ordered by label in lang, so the returned values come out sorted by
        // their motcle labels.
        TreeMap<Motcle, Term> termMap = new TreeMap<Motcle, Term>(Comparators.label(lang));
        Atlas atlas = desmographie.getAtlas();
        for (Motcle motcle : descripteurThesaurus.getMotcleList()) {
            if (motcle.getIdalpha().startsWith(prefix)) {
                if (motcleSelector.test(motcle)) {
                    int code = BdfAtlasUtils.getTermCode(motcle, (short) 1);
                    // The null check below drops motcles whose code has no term in this atlas.
                    Term term = atlas.getTerm(code);
                    if ((term != null) && (isSelected(term, familleSelection))) {
                        termMap.put(motcle, term);
                    }
                }
            }
        }
        // Returns the map's values view, which is empty when no motcle passes.
        return termMap.values();
    }

    /**
     * An empty selection (no familles and no sans famille) accepts every term, including terms
     * that are not descripteurs; any other selection accepts only descripteurs. A descripteur in
     * the sans famille contexte passes only if the selection includes sans famille. Otherwise each
     * selected famille is compared with the descripteur's famille and, when marked recursive, with
     * that famille's ancestors as well.
     */
    private static boolean isSelected(Term term, FamilleSelection familleSelection) {
        int familleCount = familleSelection.getFamilleCount();
        if ((familleCount == 0) && (!familleSelection.isWithSansfamille())) {
            return true;
        }
        if (!(term instanceof Descripteur)) {
            return false;
        }
        Contexte famille = ((Descripteur) term).getFamille();
        if (famille.equals(StructureUtils.getSansfamilleContexte(term.getAtlas().getStructure()))) {
            return familleSelection.isWithSansfamille();
        }
        // Example: famille C has parent B, whose parent is A; selecting A recursively climbs C, B,
        // A and matches, while selecting A non-recursively compares only C and fails. The climb
        // stops at the root, where getParent returns null.
        for (int i = 0; i < familleCount; i++) {
            Contexte current = famille;
            while (current != null) {
                if (current.equals(familleSelection.getFamille(i))) {
                    return true;
                }
                if (!familleSelection.isRecursive(i)) {
                    break;
                }
                current = current.getParent();
            }
        }
        return false;
    }

}
