/*
 * Builds an AnalytiqueRecap tree that mirrors the tree of details. The static build creates a root
 * builder for the details object, recurses into each top-level detail, and attaches each returned
 * recap as a sub-recap. Within a detail, ligne amounts are dispatched by alias one currency index
 * at a time, then the avenirs, then the agregat gatherings, then the sub-details. Every builder
 * receives the same parameters, custom currencies and operation-definition array, whose positions
 * serve as operation indices.
 */
package fr.belradex.bdfext.scarabe.tools.analytique.recap;

import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDef;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetail;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueDetails;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueRecap;
import fr.belradex.bdfext.scarabe.api.analytique.AvenirDetail;
import fr.belradex.bdfext.scarabe.api.analytique.LigneDetail;
import fr.belradex.bdfext.scarabe.api.analytique.MoneyByCurrency;
import fr.belradex.bdfext.scarabe.api.analytique.OperationDef;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.api.core.LigneKey;

import java.time.LocalDate;

/**
 * The recap of analytique details, in the details' currencies: one recap a detail (its apports,
 * depenses, avances not settled and depenses to come, its agregats, the recaps of the details
 * below it), all under the root recap of the whole details. An avance settled in full and its
 * solde cancel each other out, so neither counts. Agregats are amounts of fiche fields in their
 * own currencies: they count only when the details are too (withAgregats).
 */
public final class RecapEngine {

    private final AnalytiqueDetails analytiqueDetails;
    /**
     * Converted to an array once. Index i here is the index used for getAgregatBuilder(i) and
     * getAgregatGathering(i).
     */
    private final OperationDef[] operationDefArray;
    private final boolean withAgregats;

    private RecapEngine(AnalytiqueDetails analytiqueDetails, AnalytiqueDef analytiqueDef, boolean withAgregats) {
        this.analytiqueDetails = analytiqueDetails;
        this.operationDefArray = analytiqueDef.getOperationDefList().toArray(new OperationDef[0]);
        this.withAgregats = withAgregats;
    }

    /**
     * The only entry point, since the constructor is private. The root recap is created for the
     * details object itself, before its top-level details are added beneath it.
     */
    public static AnalytiqueRecap build(AnalytiqueDetails analytiqueDetails, AnalytiqueDef analytiqueDef, boolean withAgregats) {
        RecapEngine engine = new RecapEngine(analytiqueDetails, analytiqueDef, withAgregats);
        AnalytiqueRecapBuilder rootBuilder = engine.newBuilder(analytiqueDetails);
        for (AnalytiqueDetail analytiqueDetail : analytiqueDetails.getAnalytiqueDetailList()) {
            rootBuilder.addSubRecap(engine.build(analytiqueDetail));
        }
        return rootBuilder.toAnalytiqueRecap();
    }

    private AnalytiqueRecapBuilder newBuilder(Object recapObject) {
        return new AnalytiqueRecapBuilder(recapObject, analytiqueDetails.getAnalytiqueParameters(), analytiqueDetails.getCustomCurrencies(), operationDefArray);
    }

    private AnalytiqueRecap build(AnalytiqueDetail analytiqueDetail) {
        AnalytiqueRecapBuilder builder = newBuilder(analytiqueDetail.getDetailObject());
        // The currency count comes from the details' custom currencies, so every MoneyByCurrency
        // is scanned on indices 0 to size - 1, and empty indices are skipped.
        int currencyLength = analytiqueDetails.getCustomCurrencies().size();
        for (LigneDetail ligneDetail : analytiqueDetail.getLigneDetailList()) {
            Ligne ligne = ligneDetail.getLigne();
            LigneKey ligneKey = ligne.getLigneKey();
            MoneyByCurrency money = ligneDetail.getMoneyByCurrency();
            LocalDate date = ligne.getDate().toLocalDate();
            for (int i = 0; i < currencyLength; i++) {
                if (!money.withMoney(i)) {
                    continue;
                }
                long moneyLong = money.getMoneyLong(i);
                // Any alias other than these three is ignored. Depenses and avances are added
                // negated: a depense of 200 goes in as -200, while an apport of 200 stays +200.
                switch (ligneKey.getAlias()) {
                    case "apport":
                        builder.addApport(i, moneyLong, date);
                        break;
                    case "depense":
                        builder.addDepense(i, -moneyLong, date);
                        break;
                    case "avance":
                        // Skips both the solde ligne itself and any avance whose AvanceInfo says
                        // it is settled, so only open avances are added.
                        if ((!ligneKey.isSoldeAvance()) && (!ligne.getAvanceInfo().isAvanceSoldee())) {
                            builder.addAvanceNonSoldee(i, -moneyLong, date);
                        }
                        break;
                }
            }
        }
        for (AvenirDetail avenirDetail : analytiqueDetail.getAvenirDetailList()) {
            MoneyByCurrency money = avenirDetail.getMoneyByCurrency();
            for (int i = 0; i < currencyLength; i++) {
                if (money.withMoney(i)) {
                    // Avenirs are dated by their planned date and negated like depenses.
                    builder.addDepenseAvenir(i, -money.getMoneyLong(i), avenirDetail.getAvenir().getDatePrevue().toLocalDate());
                }
            }
        }
        // Agregat amounts are read only from AnalytiqueGathering details and only when
        // withAgregats is set. Otherwise the agregat builders receive nothing from this detail.
        if ((withAgregats) && (analytiqueDetail.getDetailObject() instanceof AnalytiqueGathering)) {
            AnalytiqueGathering gathering = (AnalytiqueGathering) analytiqueDetail.getDetailObject();
            for (int i = 0; i < operationDefArray.length; i++) {
                if (operationDefArray[i] instanceof AgregatDef) {
                    // The same index i is used for the builder and the gathering, so a gathering's
                    // agregats follow the order of the operation definitions.
                    builder.getAgregatBuilder(i).addAgregatGathering(gathering.getAgregatGathering(i));
                }
            }
        }
        // Sub-details are built recursively before this recap is finalized, so each recap is
        // returned with its whole subtree, as deep as the details are nested.
        for (AnalytiqueDetail subDetail : analytiqueDetail.getSubDetailList()) {
            builder.addSubRecap(build(subDetail));
        }
        return builder.toAnalytiqueRecap();
    }

}
