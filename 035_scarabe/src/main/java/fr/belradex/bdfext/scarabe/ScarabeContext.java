/*
 * Keeps the scarabe extension's mutable state: reinit reads the alias files under conf/ in the
 * data storage into alias holders and records messages and the init state, while other code stores
 * named objects in a map. Callers should test getInitState before using the holders: after state 2
 * or 4 all three are null, and in state 1 the cours or comptagen holder can still be null. Before
 * the first reinit the state is 0.
 */
package fr.belradex.bdfext.scarabe;

import fr.belradex.bdfext.scarabe.tools.comptagen.ComptagenUtils;
import fr.belradex.bdfext.scarabe.tools.configuration.ConfigurationUtils;
import fr.belradex.bdfext.scarabe.tools.core.CoreUtils;
import fr.belradex.bdfext.scarabe.tools.cours.CoursUtils;
import fr.belradex.bdfserver.api.storage.EditableResourceStorage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import net.fichotheque.Fichotheque;
import net.fichotheque.alias.AliasHolder;
import net.fichotheque.tools.alias.AliasUtils;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.localisation.Message;
import net.ixsavex.util.logging.MessageHandler;
import net.ixsavex.util.text.RelativePath;

import org.w3c.dom.Element;

/**
 * The extension's state: its alias holders (core, and cours and comptagen when configured), its data storage,
 * its init state and the objects kept for the pages and engines. Init states: 1 ready; 2 no core
 * alias file (conf/alias-core.xml in the data storage); 4 an alias error or a required core alias
 * missing.
 */
public class ScarabeContext {

    private final static String[] CORE_CORPUS_ALIASES = {"mouvement", "depense", "apport", "banque", "avance"};
    private final static String[] CORE_THESAURUS_ALIASES = {"banque", "modepaiement", "rapprochement"};
    /**
     * Pairs of corpus alias and field alias, 22 in all; the corpus of every pair is one of
     * CORE_CORPUS_ALIASES.
     */
    private final static String[][] CORE_FIELD_ALIASES = {
        {"mouvement", "mouvement_date"}, {"mouvement", "mouvement_montantdebit"}, {"mouvement", "mouvement_montantcredit"},
        {"mouvement", "mouvement_numeropiece"}, {"mouvement", "mouvement_beneficiaire"}, {"mouvement", "mouvement_libelle"},
        {"depense", "depense_date"}, {"depense", "depense_montant"}, {"depense", "depense_beneficiaire"},
        {"depense", "depense_libelle"}, {"depense", "depense_periode"}, {"depense", "depense_dateprevue"},
        {"apport", "apport_date"}, {"apport", "apport_montant"}, {"apport", "apport_libelle"}, {"apport", "apport_periode"},
        {"avance", "avance_date"}, {"avance", "avance_montant"}, {"avance", "avance_beneficiaire"},
        {"avance", "avance_libelle"}, {"avance", "avance_periode"}, {"banque", "banque_montantreport"}};
    private final EditableResourceStorage dataStorage;
    private final Fichotheque fichotheque;
    /**
     * Cleared on each reinit, so stored objects do not outlive a reload of the alias files.
     */
    private final Map<String, Object> contextObjectMap = new HashMap<String, Object>();
    private final List<Message> initMessageList = new ArrayList<Message>();
    private short initState;
    private AliasHolder coreAliasHolder;
    private AliasHolder coursAliasHolder;
    private AliasHolder comptagenAliasHolder;

    public ScarabeContext(EditableResourceStorage dataStorage, Fichotheque fichotheque) {
        this.dataStorage = dataStorage;
        this.fichotheque = fichotheque;
    }

    public short getInitState() {
        return initState;
    }

    public AliasHolder getCoreAliasHolder() {
        return coreAliasHolder;
    }

    /**
     * Null when the data storage has no conf/alias-cours.xml or when it has an error.
     */
    public AliasHolder getCoursAliasHolder() {
        return coursAliasHolder;
    }

    /**
     * Null when the data storage has no conf/alias-comptagen.xml or when it has an error.
     */
    public AliasHolder getComptagenAliasHolder() {
        return comptagenAliasHolder;
    }

    public EditableResourceStorage getDataStorage() {
        return dataStorage;
    }

    public Object getContextObject(String name) {
        return contextObjectMap.get(name);
    }

    public void putContextObject(String name, Object object) {
        contextObjectMap.put(name, object);
    }

    /**
     * The messages of the last reading of the alias files.
     */
    public List<Message> getInitMessageList() {
        // A read-only view, not a copy: the next reinit clears and refills the list that earlier
        // callers hold.
        return Collections.unmodifiableList(initMessageList);
    }

    /**
     * Reads the alias files again and sets the init state.
     */
    public void reinit() {
        // Everything is reset first, so a failed run never leaves holders or messages from an
        // earlier reading.
        initMessageList.clear();
        contextObjectMap.clear();
        coreAliasHolder = null;
        coursAliasHolder = null;
        comptagenAliasHolder = null;
        // Both configuration calls come before any alias file is read, so they run even when init
        // stops at state 2 or 4.
        ConfigurationUtils.initPrerequestDefManager(this);
        ConfigurationUtils.initTableDefConfig(this);
        // Collects every alias message into initMessageList; the category is dropped.
        MessageHandler messageHandler = (category, message) -> initMessageList.add(message);
        Element coreRoot = readAliasFile("alias-core.xml");
        if (coreRoot == null) {
            initState = 2;
            return;
        }
        // Read with the core checker; a null result or a missing required alias both give state 4,
        // and hasRequired also gets the handler, so its messages join the list.
        AliasHolder aliasHolder = AliasUtils.read(fichotheque, coreRoot, CoreUtils.CORE_ALIASCHECKER, messageHandler);
        if ((aliasHolder == null) || (!AliasUtils.hasRequired(aliasHolder, CoreUtils.CORE_ALIASCHECKER, CORE_CORPUS_ALIASES, CORE_THESAURUS_ALIASES, CORE_FIELD_ALIASES, messageHandler))) {
            initState = 4;
            return;
        }
        coreAliasHolder = aliasHolder;
        // The cours and comptagen files are optional and read only once core is valid; a null from
        // read leaves that holder null without touching the state, which still ends at 1.
        Element coursRoot = readAliasFile("alias-cours.xml");
        if (coursRoot != null) {
            coursAliasHolder = AliasUtils.read(fichotheque, coursRoot, CoursUtils.COURS_ALIASCHECKER, messageHandler);
        }
        Element comptagenRoot = readAliasFile("alias-comptagen.xml");
        if (comptagenRoot != null) {
            comptagenAliasHolder = AliasUtils.read(fichotheque, comptagenRoot, ComptagenUtils.COMPTAGEN_ALIASCHECKER, messageHandler);
        }
        initState = 1;
    }

    /**
     * Returns the root element of conf/<name> in the data storage, e.g. conf/alias-core.xml for
     * "alias-core.xml", or null when the storage has no such resource.
     */
    private Element readAliasFile(String name) {
        RelativePath path = RelativePath.build("conf/" + name);
        DocStream docStream = dataStorage.getResourceDocStream(path);
        if (docStream == null) {
            return null;
        }
        // The stream is closed by try-with-resources; any read or parse failure becomes an
        // IllegalStateException naming the path, which ends reinit before initState is set.
        try (InputStream inputStream = docStream.getInputStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable alias file: " + path, e);
        }
    }

}
