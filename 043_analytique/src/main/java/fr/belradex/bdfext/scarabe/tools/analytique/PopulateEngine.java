/*
 * Gathers money figures for analytique reports by walking the links of a fiche or subset item.
 * `populateLignes` sorts the depense, apport and avance fiches linked to an item into a
 * `LigneListsBuffer`, using the lignes and avenirs already held by `ligneHolder`.
 * `populateAgregat` runs `populate` for each accepted agregat definition. `populate` sums
 * `Montant` field values per currency for the item itself, its rattachements and its filtered
 * croisements, and hands each sum to an `AgregatGatheringBuilder`. When a croisement definition
 * has variation operands, `populate` reuses `populateLignes` to add the linked depense lignes to
 * that sum.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDef;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.analytique.SoldeOperand;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.LigneHolder;
import fr.belradex.bdfext.scarabe.api.core.LigneKey;
import fr.belradex.bdfext.scarabe.tools.MutableMoneyByCurrency;
import fr.belradex.bdfext.scarabe.tools.analytique.recap.AgregatGatheringBuilder;

import java.util.Collection;
import java.util.List;

import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.FicheItems;
import net.fichotheque.corpus.fiche.Montant;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Liaison;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.pointeurs.FichePointeur;
import net.fichotheque.pointeurs.SubsetItemPointeur;
import net.fichotheque.utils.CroisementUtils;
import net.fichotheque.utils.pointeurs.PointeurFactory;
import net.ixsavex.util.logging.MessageHandler;
import net.ixsavex.util.money.Currencies;

public class PopulateEngine {

    protected final AliasHolder coreAliasHolder;
    protected final LigneHolder ligneHolder;
    protected final Currencies currencies;

    public PopulateEngine(AliasHolder coreAliasHolder, LigneHolder ligneHolder, Currencies currencies) {
        this.coreAliasHolder = coreAliasHolder;
        this.ligneHolder = ligneHolder;
        this.currencies = currencies;
    }


    public void populateLignes(SubsetItemPointeur analytiqueItemPointeur, LigneListsBuffer ligneListsBuffer) {
        // Each corpus is looked up by its core alias, and each liaison's subset item is treated as
        // a fiche of that corpus.
        for (Liaison liaison : analytiqueItemPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("depense"))) {
            FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
            LigneKey ligneKey = LigneKey.get("depense", ficheMeta.getId());
            Ligne ligne = ligneHolder.getLigne(ligneKey);
            if (ligne != null) {
                ligneListsBuffer.addDepenseLigne(ligne);
            } else {
                // A depense with no computed ligne falls back to its avenir, and is skipped only
                // when neither exists.
                Avenir avenir = ligneHolder.getAvenir(ligneKey);
                if (avenir != null) {
                    ligneListsBuffer.addDepenseAvenir(avenir);
                }
            }
        }
        for (Liaison liaison : analytiqueItemPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("apport"))) {
            FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
            LigneKey ligneKey = LigneKey.get("apport", ficheMeta.getId());
            Ligne ligne = ligneHolder.getLigne(ligneKey);
            if (ligne != null) {
                ligneListsBuffer.addApportLigne(ligne);
            }
        }
        // Two keys are built from each avance fiche id, differing only in the boolean flag: the
        // ligne for `false` goes to the avance list and the ligne for `true` to the solde list,
        // and either may be missing.
        for (Liaison liaison : analytiqueItemPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("avance"))) {
            FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
            LigneKey ligneKey = LigneKey.get("avance", ficheMeta.getId(), false);
            Ligne ligne = ligneHolder.getLigne(ligneKey);
            if (ligne != null) {
                ligneListsBuffer.addAvanceLigne(ligne);
            }
            ligneKey = LigneKey.get("avance", ficheMeta.getId(), true);
            ligne = ligneHolder.getLigne(ligneKey);
            if (ligne != null) {
                ligneListsBuffer.addSoldeAvanceLigne(ligne);
            }
        }
    }

    public void populateAgregat(AnalytiqueDef analytiqueDef, SubsetItemPointeur pointeur, AnalytiqueGatheringBuilder analytiqueGatheringBuilder, Currencies currencies) {
        List<OperationDef> operationDefList = analytiqueDef.getOperationDefList();
        int operationDefLength = operationDefList.size();
        // The loop uses the index into the full operation list, not a count of agregats, so with
        // operations [X, agregat, agregat] the builders are requested at positions 1 and 2.
        for (int i = 0; i < operationDefLength; i++) {
            OperationDef operationDef = operationDefList.get(i);
            if (operationDef instanceof AgregatDef) {
                AgregatDef agregatDef = (AgregatDef) operationDef;
                if (analytiqueGatheringBuilder.accept(agregatDef)) {
                    // Each builder is sized to the number of currencies, matching the per-currency
                    // sums produced by `populateCorpusField`.
                    AgregatGatheringBuilder builder = analytiqueGatheringBuilder.getAgregatGatheringBuilder(i, currencies.size());
                    populate(builder, pointeur, agregatDef, analytiqueGatheringBuilder.getMessageHandler(), currencies);
                }
            }
        }
    }


    /**
     * Produces up to three kinds of contributions, each added to `builder` under the subset item
     * it came from: the pointeur's own fiche, then each rattachement, then every filtered
     * croisement.
     */
    public void populate(AgregatGatheringBuilder builder, SubsetItemPointeur matchingGatheringPointeur, AgregatDef agregatDef, MessageHandler messageHandler, Currencies currencies) {
        // The item's own fields are read only when the pointeur points at a fiche; rattachements
        // and croisements are processed either way.
        if (matchingGatheringPointeur instanceof FichePointeur) {
            MutableMoneyByCurrency moneyByCurrency = populateCorpusField((FichePointeur) matchingGatheringPointeur, agregatDef.getCorpusFieldList(), messageHandler, currencies);
            builder.add(matchingGatheringPointeur.getCurrentSubsetItem(), moneyByCurrency);
        }
        for (AgregatDef.RattachementDef rattachementDef : agregatDef.getRattachementDefList()) {
            // The rattachement pointeur is cast to `FichePointeur` without a type check, so it
            // must point into a corpus.
            FichePointeur rattachementPointeur = (FichePointeur) matchingGatheringPointeur
                    .getRattachementPointeur(rattachementDef.getCorpus().getSubsetKey());
            MutableMoneyByCurrency moneyByCurrency = populateCorpusField(rattachementPointeur, rattachementDef.getCorpusFieldList(), messageHandler, currencies);
            builder.add(rattachementPointeur.getCurrentSubsetItem(), moneyByCurrency);
        }
        for (AgregatDef.CroisementDef croisementDef : agregatDef.getCroisementDefList()) {
            Corpus croisementCorpus = croisementDef.getCorpus();
            Croisements ficheCroisements = matchingGatheringPointeur.getCroisements(croisementCorpus);
            List<SoldeOperand> variationOperandList = croisementDef.getVariationOperandList();
            // Only whether the variation list is empty matters here; its operands are not read in
            // this method.
            boolean withVariation = !variationOperandList.isEmpty();
            if (!ficheCroisements.isEmpty()) {
                IncludeKey includeKey = croisementDef.getIncludeKey();
                // Croisements are narrowed by the include key's mode and poids filter before any
                // fiche is read, and nothing is added when the item has no croisements at all.
                Collection<Liaison> liaisons = CroisementUtils.filter(ficheCroisements, includeKey.getMode(), includeKey.getPoidsFilter());
                List<CorpusField> corpusFieldList = croisementDef.getCorpusFieldList();
                // A single pointeur is moved from one linked fiche to the next, so each sum must
                // be computed and added before the pointeur advances.
                FichePointeur otherPointeur = PointeurFactory.newFichePointeur(croisementCorpus);
                for (Liaison liaison : liaisons) {
                    otherPointeur.setCurrentSubsetItem(liaison.getSubsetItem());
                    MutableMoneyByCurrency moneyByCurrency = populateCorpusField(otherPointeur, corpusFieldList, messageHandler, currencies);
                    if (withVariation) {
                        LigneListsBuffer ligneListsBuffer = new LigneListsBuffer();
                        populateLignes(otherPointeur, ligneListsBuffer);
                        // Only the depense lignes are added, each under its mouvement's currency
                        // index; avenirs, apports and avances collected in the same buffer are
                        // left out.
                        for (Ligne ligne : ligneListsBuffer.depenseList) {
                            moneyByCurrency.add(ligne.getMouvement().getCurrencyIndex(), ligne.getComputeMoneyLong());
                        }
                    }
                    builder.add(otherPointeur.getCurrentSubsetItem(), moneyByCurrency);
                }
            }
        }
    }

    /**
     * Returns one running total per currency index. For example, if one field holds a `Montant` in
     * the currency at index 0 and another holds a list with two index-0 amounts and one index-1
     * amount, slot 0 ends with the sum of three amounts and slot 1 with one.
     */
    private static MutableMoneyByCurrency populateCorpusField(FichePointeur fichePointeur, List<CorpusField> corpusFieldList, MessageHandler messageHandler, Currencies currencies) {
        MutableMoneyByCurrency centimeByCurrency = new MutableMoneyByCurrency(currencies.size());
        for (CorpusField corpusField : corpusFieldList) {
            FieldKey fieldKey = corpusField.getFieldKey();
            Object obj = fichePointeur.getValue(fieldKey);
            // An empty field adds nothing and raises no warning.
            if (obj == null) {
                continue;
            }
            if (obj instanceof FicheItem) {
                if (obj instanceof Montant) {
                    Montant montant = (Montant) obj;
                    int currencyIndex = currencies.indexOf(montant.getCurrency());
                    // An amount whose currency is missing from `currencies` is dropped with a
                    // warning, and the loop moves to the next field.
                    if (currencyIndex == -1) {
                        AnalytiqueUtils.addWarning(messageHandler, "_ error.unknown.scarabe.currency_agregat", fieldKey, fichePointeur.getSubsetKey());
                        continue;
                    }
                    centimeByCurrency.add(currencyIndex, montant.toMoneyLong());
                } else {
                    // A single fiche item that is not a `Montant` only triggers a warning.
                    AnalytiqueUtils.addWarning(messageHandler, "_ error.wrong.scarabe.notmontant_agregat", fieldKey, fichePointeur.getSubsetKey());
                }
            } else if (obj instanceof FicheItems) {
                FicheItems fil = (FicheItems) obj;
                int size = fil.size();
                for (int j = 0; j < size; j++) {
                    FicheItem ficheItem = fil.get(j);
                    if (ficheItem instanceof Montant) {
                        Montant montant = (Montant) ficheItem;
                        int currencyIndex = currencies.indexOf(montant.getCurrency());
                        if (currencyIndex == -1) {
                            AnalytiqueUtils.addWarning(messageHandler, "_ error.unknown.scarabe.currency_agregat", fieldKey, fichePointeur.getSubsetKey());
                        } else {
                            centimeByCurrency.add(currencyIndex, montant.toMoneyLong());
                        }
                    } else {
                        AnalytiqueUtils.addWarning(messageHandler, "_ error.wrong.scarabe.notmontant_agregat", fieldKey, fichePointeur.getSubsetKey());
                    }
                }
            }
        }
        return centimeByCurrency;
    }


}
