/*
 * Collects money figures for analytique items. populateLignes looks up the Ligne and Avenir
 * records of the depense, apport and avance fiches linked to an item and places them in a
 * LigneListsBuffer. populateAgregat walks the agregat operations of an AnalytiqueDef. For each one
 * it accepts, populate sums Montant fields per currency from the item itself, its parentage fiches
 * and its filtered croisement fiches, then hands each sum to an AgregatGatheringBuilder. Each
 * per-currency vector is sized by currencies.size(), and populateCorpusField maps each amount to a
 * slot through currencies.indexOf.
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

    /**
     * Resolves the "depense", "apport" and "avance" aliases to the corpora whose liaisons
     * populateLignes follows.
     */
    protected final AliasHolder coreAliasHolder;
    protected final LigneHolder ligneHolder;
    protected final Currencies currencies;

    public PopulateEngine(AliasHolder coreAliasHolder, LigneHolder ligneHolder, Currencies currencies) {
        this.coreAliasHolder = coreAliasHolder;
        this.ligneHolder = ligneHolder;
        this.currencies = currencies;
    }

    /**
     * Three passes, one per corpus. A linked fiche that has no matching record is skipped without
     * a message, so the buffer may stay empty.
     */
    public void populateLignes(SubsetItemPointeur analytiqueItemPointeur, LigneListsBuffer ligneListsBuffer) {
        for (Liaison liaison : analytiqueItemPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("depense"))) {
            FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
            LigneKey ligneKey = LigneKey.get("depense", ficheMeta.getId());
            Ligne ligne = ligneHolder.getLigne(ligneKey);
            if (ligne != null) {
                ligneListsBuffer.addDepenseLigne(ligne);
            } else {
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
        for (Liaison liaison : analytiqueItemPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("avance"))) {
            FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
            // Each avance fiche has two possible keys that differ only by the boolean flag. Both
            // are looked up independently, so one fiche may add to avanceList, to soldeAvanceList,
            // to both, or to neither.
            LigneKey avanceLigneKey = LigneKey.get("avance", ficheMeta.getId(), false);
            Ligne avanceLigne = ligneHolder.getLigne(avanceLigneKey);
            if (avanceLigne != null) {
                ligneListsBuffer.addAvanceLigne(avanceLigne);
            }
            LigneKey soldeAvanceLigneKey = LigneKey.get("avance", ficheMeta.getId(), true);
            Ligne soldeAvanceLigne = ligneHolder.getLigne(soldeAvanceLigneKey);
            if (soldeAvanceLigne != null) {
                ligneListsBuffer.addSoldeAvanceLigne(soldeAvanceLigne);
            }
        }
    }

    /**
     * The index i is the position in the full operation list, not among agregats only, so the
     * builder slot matches the operation's place in the def. Operations that are not AgregatDef,
     * and agregats the builder rejects, leave their index unused.
     */
    public void populateAgregat(AnalytiqueDef analytiqueDef, SubsetItemPointeur pointeur, AnalytiqueGatheringBuilder analytiqueGatheringBuilder, Currencies currencies) {
        List<OperationDef> operationDefList = analytiqueDef.getOperationDefList();
        int operationDefLength = operationDefList.size();
        for (int i = 0; i < operationDefLength; i++) {
            OperationDef operationDef = operationDefList.get(i);
            if (operationDef instanceof AgregatDef) {
                AgregatDef agregatDef = (AgregatDef) operationDef;
                if (analytiqueGatheringBuilder.accept(agregatDef)) {
                    AgregatGatheringBuilder subGatheringBuilder = analytiqueGatheringBuilder.getAgregatGatheringBuilder(i, currencies.size());
                    populate(subGatheringBuilder, pointeur, agregatDef, analytiqueGatheringBuilder.getMessageHandler(), currencies);
                }
            }
        }
    }

    /**
     * Adds one entry per source fiche: the pointed item itself (only if it is a fiche), each
     * parentage fiche, then each croisement fiche that passes the include filter.
     */
    public void populate(AgregatGatheringBuilder builder, SubsetItemPointeur matchingGatheringPointeur, AgregatDef agregatDef, MessageHandler messageHandler, Currencies currencies) {
        // When the pointeur is not a FichePointeur, the item's own fields are not read, but its
        // parentage and croisement sources are still processed.
        if (matchingGatheringPointeur instanceof FichePointeur) {
            MutableMoneyByCurrency moneyByCurrency = populateCorpusField((FichePointeur) matchingGatheringPointeur, agregatDef.getCorpusFieldList(), messageHandler, currencies);
            builder.add(matchingGatheringPointeur.getCurrentSubsetItem(), moneyByCurrency);
        }
        for (AgregatDef.ParentageDef parentageDef : agregatDef.getParentageDefList()) {
            // The parentage pointeur is cast to FichePointeur and looked up by the subset key of
            // the corpus the parentage def names.
            FichePointeur parentagePointeur = (FichePointeur) matchingGatheringPointeur.getParentagePointeur(parentageDef.getCorpus().getSubsetKey());
            MutableMoneyByCurrency moneyByCurrency = populateCorpusField(parentagePointeur, parentageDef.getCorpusFieldList(), messageHandler, currencies);
            builder.add(parentagePointeur.getCurrentSubsetItem(), moneyByCurrency);
        }
        for (AgregatDef.CroisementDef croisementDef : agregatDef.getCroisementDefList()) {
            Corpus croisementCorpus = croisementDef.getCorpus();
            Croisements ficheCroisements = matchingGatheringPointeur.getCroisements(croisementCorpus);
            List<SoldeOperand> variationOperandList = croisementDef.getVariationOperandList();
            // Only whether the variation operand list is empty matters here. A non-empty list
            // turns on adding the depense lignes of each crossed fiche.
            boolean withVariation = !variationOperandList.isEmpty();
            // With no croisements toward this corpus, the filtering step and the pointeur creation
            // are skipped entirely.
            if (!ficheCroisements.isEmpty()) {
                IncludeKey includeKey = croisementDef.getIncludeKey();
                Collection<Liaison> liaisons = CroisementUtils.filter(ficheCroisements, includeKey.getMode(), includeKey.getPoidsFilter());
                List<CorpusField> corpusFieldList = croisementDef.getCorpusFieldList();
                // A single pointeur is reused and moved onto each liaison's fiche. The item read
                // back for builder.add is therefore always the one just set.
                FichePointeur otherPointeur = PointeurFactory.newFichePointeur(croisementCorpus);
                for (Liaison liaison : liaisons) {
                    otherPointeur.setCurrentSubsetItem(liaison.getSubsetItem());
                    MutableMoneyByCurrency moneyByCurrency = populateCorpusField(otherPointeur, corpusFieldList, messageHandler, currencies);
                    if (withVariation) {
                        // A fresh buffer is made for each crossed fiche so that lignes from one
                        // fiche never carry over into the next. Only depenseList is read, and the
                        // apport, avance and avenir entries it also collects are ignored.
                        LigneListsBuffer ligneListsBuffer = new LigneListsBuffer();
                        populateLignes(otherPointeur, ligneListsBuffer);
                        for (Ligne ligne : ligneListsBuffer.depenseList) {
                            // Each depense ligne's computed amount is added into the slot of its
                            // mouvement's currency, on top of the field amounts. For example, a
                            // field of 100 in slot 0 plus a ligne of 20 in slot 0 gives 120 in
                            // slot 0.
                            moneyByCurrency.add(ligne.getMouvement().getCurrencyIndex(), ligne.getComputeMoneyLong());
                        }
                    }
                    builder.add(otherPointeur.getCurrentSubsetItem(), moneyByCurrency);
                }
            }
        }
    }

    /**
     * Returns a zeroed vector of currencies.size() slots filled from the listed fields. Null
     * values are skipped. A value that is neither a FicheItem nor FicheItems is ignored without
     * any warning.
     */
    private static MutableMoneyByCurrency populateCorpusField(FichePointeur fichePointeur, List<CorpusField> corpusFieldList, MessageHandler messageHandler, Currencies currencies) {
        MutableMoneyByCurrency moneyByCurrency = new MutableMoneyByCurrency(currencies.size());
        for (CorpusField corpusField : corpusFieldList) {
            FieldKey fieldKey = corpusField.getFieldKey();
            Object obj = fichePointeur.getValue(fieldKey);
            if (obj == null) {
                continue;
            }
            if (obj instanceof FicheItem) {
                if (obj instanceof Montant) {
                    Montant montant = (Montant) obj;
                    // indexOf gives -1 for a currency outside the configured set. That amount is
                    // then left out and a warning is logged instead.
                    int currencyIndex = currencies.indexOf(montant.getCurrency());
                    if (currencyIndex == -1) {
                        AnalytiqueUtils.addWarning(messageHandler, "_ error.unknown.scarabe.currency_agregat", fieldKey, fichePointeur.getSubsetKey());
                    } else {
                        moneyByCurrency.add(currencyIndex, montant.toMoneyLong());
                    }
                } else {
                    AnalytiqueUtils.addWarning(messageHandler, "_ error.wrong.scarabe.notmontant_agregat", fieldKey, fichePointeur.getSubsetKey());
                }
            } else if (obj instanceof FicheItems) {
                FicheItems ficheItems = (FicheItems) obj;
                int size = ficheItems.size();
                for (int j = 0; j < size; j++) {
                    FicheItem ficheItem = ficheItems.get(j);
                    if (ficheItem instanceof Montant) {
                        Montant montant = (Montant) ficheItem;
                        int currencyIndex = currencies.indexOf(montant.getCurrency());
                        if (currencyIndex == -1) {
                            AnalytiqueUtils.addWarning(messageHandler, "_ error.unknown.scarabe.currency_agregat", fieldKey, fichePointeur.getSubsetKey());
                        } else {
                            moneyByCurrency.add(currencyIndex, montant.toMoneyLong());
                        }
                    } else {
                        AnalytiqueUtils.addWarning(messageHandler, "_ error.wrong.scarabe.notmontant_agregat", fieldKey, fichePointeur.getSubsetKey());
                    }
                }
            }
        }
        return moneyByCurrency;
    }

}
