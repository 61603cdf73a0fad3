/*
 * Gathers accounting lines and per-currency money totals for an analytique item. populateLignes
 * follows the item's standard liaisons to the depense, apport and avance fiches. It looks each one
 * up in the LigneHolder and sorts what it finds into a LigneListsBuffer. populateAgregat walks the
 * operations of an AnalytiqueDef and calls populate for each AgregatDef that the gathering builder
 * accepts. populate sums Montant field values from the matched fiche, its parentage fiches and its
 * crossed fiches, and hands each total to an AgregatGatheringBuilder. Currency slots follow the
 * Currencies argument of each call, so all totals from one call share the same index order.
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
     * Resolves the "depense", "apport" and "avance" corpora by alias in populateLignes.
     */
    protected final AliasHolder coreAliasHolder;
    /**
     * Source of the computed Ligne and Avenir values, looked up by LigneKey.
     */
    protected final LigneHolder ligneHolder;
    protected final Currencies currencies;

    public PopulateEngine(AliasHolder coreAliasHolder, LigneHolder ligneHolder, Currencies currencies) {
        this.coreAliasHolder = coreAliasHolder;
        this.ligneHolder = ligneHolder;
        this.currencies = currencies;
    }

    /**
     * Only appends to the buffer and never clears it, so calling twice with the same buffer
     * duplicates entries. Entries are added in this order: depense first, then apport, then
     * avance.
     */
    public void populateLignes(SubsetItemPointeur analytiqueItemPointeur, LigneListsBuffer ligneListsBuffer) {
        for (Liaison liaison : analytiqueItemPointeur.getStandardLiaisons(coreAliasHolder.getCorpus("depense"))) {
            FicheMeta ficheMeta = (FicheMeta) liaison.getSubsetItem();
            LigneKey ligneKey = LigneKey.get("depense", ficheMeta.getId());
            // A depense fiche without a Ligne falls back to its Avenir; if it has neither, the
            // fiche is skipped without any warning.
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
        // Apport fiches have no Avenir fallback: a fiche without a Ligne adds nothing.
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
            // Each avance fiche is looked up under two keys, one with the flag false and one with
            // it true (the solde line). The two keys are checked independently, so a fiche yields
            // zero, one or two entries.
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
     * The index passed to getAgregatGatheringBuilder is the AgregatDef's position in the whole
     * operation list, not a count of agregats. For example, with operations [other, agregat,
     * agregat], the builders are requested at 1 and 2. currencies.size() gives the number of
     * currency slots.
     */
    public void populateAgregat(AnalytiqueDef analytiqueDef, SubsetItemPointeur pointeur, AnalytiqueGatheringBuilder analytiqueGatheringBuilder, Currencies currencies) {
        List<OperationDef> operationDefList = analytiqueDef.getOperationDefList();
        int operationDefLength = operationDefList.size();
        for (int i = 0; i < operationDefLength; i++) {
            OperationDef operationDef = operationDefList.get(i);
            // Operations of any other type are skipped.
            if (operationDef instanceof AgregatDef) {
                AgregatDef agregatDef = (AgregatDef) operationDef;
                if (analytiqueGatheringBuilder.accept(agregatDef)) {
                    AgregatGatheringBuilder builder = analytiqueGatheringBuilder.getAgregatGatheringBuilder(i, currencies.size());
                    populate(builder, pointeur, agregatDef, analytiqueGatheringBuilder.getMessageHandler(), currencies);
                }
            }
        }
    }

    /**
     * Adds one entry per source to the builder. The matched item itself counts only when the
     * pointeur is a FichePointeur. Each parentage def adds the parent fiche. Each croisement def
     * adds every crossed fiche that passes its include-key filter.
     */
    public void populate(AgregatGatheringBuilder builder, SubsetItemPointeur matchingGatheringPointeur, AgregatDef agregatDef, MessageHandler messageHandler, Currencies currencies) {
        if (matchingGatheringPointeur instanceof FichePointeur) {
            MutableMoneyByCurrency moneyByCurrency = populateCorpusField((FichePointeur) matchingGatheringPointeur, agregatDef.getCorpusFieldList(), messageHandler, currencies);
            builder.add(matchingGatheringPointeur.getCurrentSubsetItem(), moneyByCurrency);
        }
        for (AgregatDef.ParentageDef parentageDef : agregatDef.getParentageDefList()) {
            // Assumes the parentage pointeur for that corpus is a FichePointeur; the cast fails
            // otherwise.
            FichePointeur parentagePointeur = (FichePointeur) matchingGatheringPointeur.getParentagePointeur(parentageDef.getCorpus().getSubsetKey());
            MutableMoneyByCurrency moneyByCurrency = populateCorpusField(parentagePointeur, parentageDef.getCorpusFieldList(), messageHandler, currencies);
            builder.add(parentagePointeur.getCurrentSubsetItem(), moneyByCurrency);
        }
        for (AgregatDef.CroisementDef croisementDef : agregatDef.getCroisementDefList()) {
            Corpus croisementCorpus = croisementDef.getCorpus();
            Croisements ficheCroisements = matchingGatheringPointeur.getCroisements(croisementCorpus);
            List<SoldeOperand> variationOperandList = croisementDef.getVariationOperandList();
            // Only the emptiness of the variation list is checked here. When it is non-empty, the
            // depense line amounts of each crossed fiche are added on top of its field totals.
            boolean withVariation = !variationOperandList.isEmpty();
            if (!ficheCroisements.isEmpty()) {
                IncludeKey includeKey = croisementDef.getIncludeKey();
                Collection<Liaison> liaisons = CroisementUtils.filter(ficheCroisements, includeKey);
                List<CorpusField> corpusFieldList = croisementDef.getCorpusFieldList();
                // One pointeur is reused for every liaison and moved with setCurrentSubsetItem.
                // Each populateCorpusField call returns a fresh total, so the move does not alter
                // earlier results.
                FichePointeur otherPointeur = PointeurFactory.newFichePointeur(croisementCorpus);
                for (Liaison liaison : liaisons) {
                    otherPointeur.setCurrentSubsetItem(liaison.getSubsetItem());
                    MutableMoneyByCurrency moneyByCurrency = populateCorpusField(otherPointeur, corpusFieldList, messageHandler, currencies);
                    if (withVariation) {
                        // A fresh buffer per crossed fiche keeps one fiche's lines out of the next
                        // one's total. Of what populateLignes gathers, only depenseList is read.
                        LigneListsBuffer ligneListsBuffer = new LigneListsBuffer();
                        populateLignes(otherPointeur, ligneListsBuffer);
                        for (Ligne ligne : ligneListsBuffer.depenseList) {
                            // Each line's amount goes into the slot of its mouvement's currency
                            // index.
                            moneyByCurrency.add(ligne.getMouvement().getCurrencyIndex(), ligne.getComputeMoneyLong());
                        }
                    }
                    // The entry is added even when every slot stays at zero.
                    builder.add(otherPointeur.getCurrentSubsetItem(), moneyByCurrency);
                }
            }
        }
    }

    /**
     * Returns a new total with currencies.size() slots, summing every Montant found in the listed
     * fields. Null values are skipped. A value that is neither a FicheItem nor a FicheItems is
     * ignored without a warning. A non-Montant item, or a currency missing from currencies (index
     * -1), produces a warning and its amount is left out. Example with currencies [EUR]: field A
     * holds 10 EUR and field B holds [5 EUR, 3 USD]. The EUR slot gets 10 + 5, and the USD amount
     * raises one unknown-currency warning.
     */
    private static MutableMoneyByCurrency populateCorpusField(FichePointeur fichePointeur, List<CorpusField> corpusFieldList, MessageHandler messageHandler, Currencies currencies) {
        MutableMoneyByCurrency moneyByCurrency = new MutableMoneyByCurrency(currencies.size());
        for (CorpusField corpusField : corpusFieldList) {
            FieldKey fieldKey = corpusField.getFieldKey();
            Object fieldValue = fichePointeur.getValue(fieldKey);
            if (fieldValue == null) {
                continue;
            }
            if (fieldValue instanceof FicheItem) {
                if (fieldValue instanceof Montant) {
                    Montant montant = (Montant) fieldValue;
                    int currencyIndex = currencies.indexOf(montant.getCurrency());
                    if (currencyIndex == -1) {
                        AnalytiqueUtils.addWarning(messageHandler, "_ error.unknown.scarabe.currency_agregat", fieldKey, fichePointeur.getSubsetKey());
                    } else {
                        moneyByCurrency.add(currencyIndex, montant.toMoneyLong());
                    }
                } else {
                    AnalytiqueUtils.addWarning(messageHandler, "_ error.wrong.scarabe.notmontant_agregat", fieldKey, fichePointeur.getSubsetKey());
                }
            } else if (fieldValue instanceof FicheItems) {
                FicheItems ficheItems = (FicheItems) fieldValue;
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
