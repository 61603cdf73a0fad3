/* Stand-in for the host data model's AliasUtils: checks of the fields that aliases point to, and the reading of an alias file. */
package net.fichotheque.tools.alias;

import java.util.List;

import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetKey;
import net.fichotheque.alias.AliasChecker;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.metadata.CorpusField;
import net.fichotheque.corpus.metadata.FieldKey;
import net.fichotheque.thesaurus.Thesaurus;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.logging.MessageHandler;
import net.ixsavex.util.xml.DOMUtils;
import org.w3c.dom.Element;

public final class AliasUtils {

    private AliasUtils() {
    }

    public static boolean testLanguageInfo(String alias, CorpusField corpusField, MessageHandler messageHandler) {
        return test(alias, corpusField, "information_", "langue", messageHandler);
    }

    public static boolean testDatationPropriete(String alias, CorpusField corpusField, MessageHandler messageHandler) {
        return test(alias, corpusField, "propriete_", "datation", messageHandler);
    }

    public static boolean testMontantPropriete(String alias, CorpusField corpusField, MessageHandler messageHandler) {
        return test(alias, corpusField, "propriete_", "montant", messageHandler);
    }

    public static boolean testPersonnePropriete(String alias, CorpusField corpusField, MessageHandler messageHandler) {
        return test(alias, corpusField, "propriete_", "personne", messageHandler);
    }

    public static boolean testNombrePropriete(String alias, CorpusField corpusField, MessageHandler messageHandler) {
        return test(alias, corpusField, "propriete_", "nombre", messageHandler);
    }

    public static boolean testItemPropriete(String alias, CorpusField corpusField, MessageHandler messageHandler) {
        return test(alias, corpusField, "propriete_", "item", messageHandler);
    }

    public static boolean testMontantInformation(String alias, CorpusField corpusField, MessageHandler messageHandler) {
        return test(alias, corpusField, "information_", "montant", messageHandler);
    }

    public static boolean testDatationInformation(String alias, CorpusField corpusField, MessageHandler messageHandler) {
        return test(alias, corpusField, "information_", "datation", messageHandler);
    }

    private static boolean test(String alias, CorpusField corpusField, String prefix, String type, MessageHandler messageHandler) {
        if (corpusField.getFieldKey().getKeyString().startsWith(prefix) && corpusField.getFicheItemType().equals(type)) {
            return true;
        }
        messageHandler.addMessage("severe.alias", new ErrorMessageException("_ error.wrong.alias_field", alias, corpusField.getFieldKey().getKeyString(), prefix + " " + type));
        return false;
    }

    /**
     * Host side: reads an alias element
     * (<code>&lt;alias&gt;&lt;corpus alias="a" name="n"&gt;&lt;field alias="f" key="k"/&gt;&lt;/corpus&gt;&lt;thesaurus alias="t" name="n"/&gt;&lt;/alias&gt;</code>)
     * into a holder, checked by the checker: every alias it needs (2) must be there, point to an
     * existing subset or a field that the corpus's fiches use, and pass its field test; an alias it
     * does not know (0) is an error. Errors go to the handler, and null is returned then.
     */
    public static AliasHolder read(Fichotheque fichotheque, Element root, AliasChecker aliasChecker, MessageHandler messageHandler) {
        AliasHolder aliasHolder = AliasHolder.newInstance();
        boolean withError = false;
        for (Element corpusElement : children(root, "corpus")) {
            String alias = corpusElement.getAttribute("alias");
            Subset subset = fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, corpusElement.getAttribute("name")));
            if ((aliasChecker.checkCorpusAlias(alias) == 0) || !(subset instanceof Corpus)) {
                withError = error(messageHandler, "_ error.wrong.alias_corpus", alias);
                continue;
            }
            Corpus corpus = (Corpus) subset;
            aliasHolder.putCorpus(alias, corpus);
            for (Element fieldElement : children(corpusElement, "field")) {
                String fieldAlias = fieldElement.getAttribute("alias");
                String key = fieldElement.getAttribute("key");
                String type = getFieldType(corpus, key);
                if ((aliasChecker.checkFieldAlias(alias, fieldAlias) == 0) || (type == null)) {
                    withError = error(messageHandler, "_ error.wrong.alias_field", fieldAlias);
                    continue;
                }
                CorpusField corpusField = new CorpusField(FieldKey.build(key), type);
                corpusField.setCurrencies(getFieldCurrencies(corpus, key));
                if (!aliasChecker.testFieldValidity(fieldAlias, corpusField, messageHandler)) {
                    withError = true;
                    continue;
                }
                aliasHolder.putCorpusField(fieldAlias, corpusField);
            }
        }
        for (Element thesaurusElement : children(root, "thesaurus")) {
            String alias = thesaurusElement.getAttribute("alias");
            Subset subset = fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, thesaurusElement.getAttribute("name")));
            if ((aliasChecker.checkThesaurusAlias(alias) == 0) || !(subset instanceof Thesaurus)) {
                withError = error(messageHandler, "_ error.wrong.alias_thesaurus", alias);
                continue;
            }
            aliasHolder.putThesaurus(alias, (Thesaurus) subset);
        }
        if (withError) {
            return null;
        }
        return aliasHolder;
    }

    /**
     * Host side: true when every alias the checker requires (2) among the given names is set
     * (fieldAliases: {corpus alias, field alias} pairs); each missing one goes to the handler.
     */
    public static boolean hasRequired(AliasHolder aliasHolder, AliasChecker aliasChecker, String[] corpusAliases, String[] thesaurusAliases, String[][] fieldAliases, MessageHandler messageHandler) {
        boolean ok = true;
        for (String alias : corpusAliases) {
            if ((aliasChecker.checkCorpusAlias(alias) == 2) && (aliasHolder.getCorpus(alias) == null)) {
                ok = !error(messageHandler, "_ error.empty.alias", alias);
            }
        }
        for (String alias : thesaurusAliases) {
            if ((aliasChecker.checkThesaurusAlias(alias) == 2) && (aliasHolder.getThesaurus(alias) == null)) {
                ok = !error(messageHandler, "_ error.empty.alias", alias);
            }
        }
        for (String[] pair : fieldAliases) {
            if ((aliasChecker.checkFieldAlias(pair[0], pair[1]) == 2) && (aliasHolder.getCorpusField(pair[1]) == null)) {
                ok = !error(messageHandler, "_ error.empty.alias", pair[1]);
            }
        }
        return ok;
    }

    private static List<Element> children(Element element, String tagName) {
        List<Element> list = new java.util.ArrayList<Element>();
        DOMUtils.readChildren(element, (child) -> {
            if (child.getTagName().equals(tagName)) {
                list.add(child);
            }
        });
        return list;
    }

    private static boolean error(MessageHandler messageHandler, String key, String alias) {
        messageHandler.addMessage("severe.alias", new ErrorMessageException(key, alias));
        return true;
    }

    private static net.ixsavex.util.money.Currencies getFieldCurrencies(Corpus corpus, String key) {
        java.util.Set<net.ixsavex.util.money.ExtendedCurrency> set = new java.util.LinkedHashSet<net.ixsavex.util.money.ExtendedCurrency>();
        for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
            for (FicheItem value : ficheMeta.getFieldMap().getOrDefault(key, List.of())) {
                if (value instanceof net.fichotheque.corpus.fiche.Montant montant) {
                    set.add(montant.getCurrency());
                }
            }
        }
        return new net.ixsavex.util.money.Currencies(new java.util.ArrayList<net.ixsavex.util.money.ExtendedCurrency>(set));
    }

    private static String getFieldType(Corpus corpus, String key) {
        if (corpus.getFieldTypeMap().containsKey(key)) {
            return corpus.getFieldTypeMap().get(key);
        }
        for (FicheMeta ficheMeta : corpus.getFicheMetaList()) {
            List<FicheItem> values = ficheMeta.getFieldMap().get(key);
            if ((values != null) && !values.isEmpty()) {
                return FicheItem.getType(values.get(0));
            }
        }
        return null;
    }



    /**
     * A message handler that passes the alias errors to a MultiMessageHandler and remembers
     * whether there was one.
     */
    public static class ErrorHandler implements MessageHandler {

        private final net.ixsavex.util.logging.MultiMessageHandler multiMessageHandler;
        private boolean withError = false;

        public ErrorHandler(net.ixsavex.util.logging.MultiMessageHandler multiMessageHandler) {
            this.multiMessageHandler = multiMessageHandler;
        }

        @Override
        public void addMessage(String category, net.ixsavex.util.localisation.Message message) {
            withError = true;
            multiMessageHandler.addMessage(message.getMessageKey(), message.getMessageValues());
        }

        public boolean isWithError() {
            return withError;
        }

    }

}
