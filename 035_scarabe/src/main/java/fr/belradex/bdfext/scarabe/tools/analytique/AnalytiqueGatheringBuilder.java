/*
 * Buffers what is gathered for one analytique item, sub corpus fiche or groupby motcle. It holds
 * the ligne and avenir lists of its LigneListsBuffer parent, one AgregatGatheringBuilder per
 * operation index created on first use, and the warnings reported through its MessageHandler.
 * accept picks out the agregat definitions that belong to this gathering by type and include key.
 * toAnalytiqueGathering freezes everything into an AnalytiqueGathering; an operation index that
 * was never used yields the shared empty agregat gathering.
 */
package fr.belradex.bdfext.scarabe.tools.analytique;

import fr.belradex.bdfext.scarabe.api.analytique.AgregatDef;
import fr.belradex.bdfext.scarabe.api.analytique.AgregatGathering;
import fr.belradex.bdfext.scarabe.api.analytique.AnalytiqueGathering;
import fr.belradex.bdfext.scarabe.api.core.Avenir;
import fr.belradex.bdfext.scarabe.api.core.Ligne;
import fr.belradex.bdfext.scarabe.tools.analytique.recap.AgregatGatheringBuilder;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.include.IncludeKey;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.logging.MessageHandler;
import net.ixsavex.util.logging.SourceMessage;


/**
 * The lignes and agregats gathered for an analytique item (agregats of type 1), a sub corpus fiche
 * (type 2 of its include key) or a groupby motcle (type 3 of its include key), with the warnings
 * met.
 */
public class AnalytiqueGatheringBuilder extends LigneListsBuffer {

    private final short agregatType;
    private final IncludeKey includeKey;
    private final AgregatGatheringBuilder[] agregatGatheringBuilderArray;
    private final List<SourceMessage> warningList = new ArrayList<SourceMessage>();
    /**
     * Each message reported through this handler is appended as a SourceMessage whose source is
     * the category. Messages reported after toAnalytiqueGathering do not appear in a result
     * already built, since that method copies the list.
     */
    private final MessageHandler messageHandler = (category, message) -> warningList.add(toSourceMessage(category, message));

    /**
     * operationCount fixes the array size, so operationIndex must stay between 0 and
     * operationCount - 1 or array access throws ArrayIndexOutOfBoundsException.
     */
    private AnalytiqueGatheringBuilder(short agregatType, int operationCount, IncludeKey includeKey) {
        this.agregatType = agregatType;
        this.includeKey = includeKey;
        this.agregatGatheringBuilderArray = new AgregatGatheringBuilder[operationCount];
    }

    public static AnalytiqueGatheringBuilder buildForAnalytiqueItem(int operationCount) {
        // accept never reads the include key for type 1, so null is used here.
        return new AnalytiqueGatheringBuilder((short) 1, operationCount, null);
    }

    public static AnalytiqueGatheringBuilder buildForSubCorpus(int operationCount, IncludeKey includeKey) {
        return new AnalytiqueGatheringBuilder((short) 2, operationCount, includeKey);
    }

    public static AnalytiqueGatheringBuilder buildForGroupby(int operationCount, IncludeKey includeKey) {
        return new AnalytiqueGatheringBuilder((short) 3, operationCount, includeKey);
    }

    public boolean accept(AgregatDef agregatDef) {
        // Example: a sub corpus builder (type 2) with key K accepts a type 2 definition with key
        // K, rejects a type 2 definition with another key, and rejects any type 1 or 3 definition.
        // For types 2 and 3 the builder's include key must be non-null, or equals throws
        // NullPointerException.
        if (agregatDef.getType() != agregatType) {
            return false;
        }
        return (agregatType == 1) || includeKey.equals(agregatDef.getIncludeKey());
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Created lazily. currencyCount is used only on the first call for an index; later calls
     * return the existing builder even if they pass a different count.
     */
    public AgregatGatheringBuilder getAgregatGatheringBuilder(int operationIndex, int currencyCount) {
        AgregatGatheringBuilder builder = agregatGatheringBuilderArray[operationIndex];
        if (builder == null) {
            builder = new AgregatGatheringBuilder(currencyCount);
            agregatGatheringBuilderArray[operationIndex] = builder;
        }
        return builder;
    }

    public AnalytiqueGathering toAnalytiqueGathering() {
        List<Ligne> finalDepenseList = toDepenseLigneList();
        List<Ligne> finalApportList = toApportLigneList();
        List<Ligne> finalAvanceList = toAvanceLigneList();
        List<Ligne> finalSoldeAvanceList = toSoldeAvanceLigneList();
        List<Avenir> finalAvenirList = toDepenseAvenirList();
        List<SourceMessage> finalWarningList = List.copyOf(warningList);
        int length = agregatGatheringBuilderArray.length;
        AgregatGathering[] agregatGatheringArray = new AgregatGathering[length];
        for (int i = 0; i < length; i++) {
            AgregatGatheringBuilder builder = agregatGatheringBuilderArray[i];
            // Slots never filled become the shared EMPTY_AGREGATGATHERING instead of null.
            agregatGatheringArray[i] = (builder == null) ? AnalytiqueUtils.EMPTY_AGREGATGATHERING : builder.toAgregatGathering();
        }
        return new AnalytiqueGathering() {

            @Override
            public List<Ligne> getDepenseList() {
                return finalDepenseList;
            }

            @Override
            public List<Ligne> getApportList() {
                return finalApportList;
            }

            @Override
            public List<Ligne> getAvanceList() {
                return finalAvanceList;
            }

            @Override
            public List<Ligne> getSoldeAvanceList() {
                return finalSoldeAvanceList;
            }

            @Override
            public List<Avenir> getDepenseAvenirList() {
                return finalAvenirList;
            }

            @Override
            public boolean hasWarning() {
                return !finalWarningList.isEmpty();
            }

            @Override
            public List<SourceMessage> getWarningList() {
                return finalWarningList;
            }

            @Override
            public AgregatGathering getAgregatGathering(int operationIndex) {
                return agregatGatheringArray[operationIndex];
            }

        };
    }

    /**
     * Adapts a logged message: the category becomes the source, while the key and values are read
     * from the message each time they are asked for.
     */
    private static SourceMessage toSourceMessage(String category, Message message) {
        return new SourceMessage() {

            @Override
            public String getSource() {
                return category;
            }

            @Override
            public String getMessageKey() {
                return message.getMessageKey();
            }

            @Override
            public Object[] getMessageValues() {
                return message.getMessageValues();
            }

        };
    }

}
