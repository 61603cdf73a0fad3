/* Stand-in for the host's BdfServer: the server holding the fichotheque, managers and extensions. */
package fr.belradex.bdfserver.api;

import fr.belradex.bdfserver.api.managers.L10nManager;
import fr.belradex.bdfserver.api.managers.PasswordManager;
import fr.belradex.bdfserver.api.managers.PermissionManager;
import fr.belradex.bdfserver.api.managers.TransformationManager;
import fr.belradex.bdfserver.api.managers.UiManager;
import fr.belradex.bdfserver.api.managers.SelectionManager;
import fr.belradex.bdfserver.api.managers.TreeManager;
import fr.belradex.bdfserver.api.storage.ResourceStorages;
import fr.belradex.bdfserver.api.users.BdfUser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fichotheque.EditOrigin;
import net.fichotheque.Fichotheque;
import net.ixsavex.util.html.HtmlCleaner;
import net.fichotheque.exportation.table.TableExportContext;
import net.fichotheque.exportation.table.TableInclusionResolverProvider;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.thesaurus.metadata.ThesaurusLangChecker;
import net.ixsavex.util.localisation.Lang;

public class BdfServer {

    private final Fichotheque fichotheque;
    private final PermissionManager permissionManager = new PermissionManager();
    private final SelectionManager selectionManager = new SelectionManager();
    private final TreeManager treeManager = new TreeManager();
    private final PasswordManager passwordManager = new PasswordManager();
    private final HtmlCleaner htmlCleaner = new HtmlCleaner();
    private EditSession openEditSession;
    private final L10nManager l10nManager = new L10nManager();
    private final ThesaurusLangChecker thesaurusLangChecker = new ThesaurusLangChecker();
    private final TableExportContext tableExportContext;
    private ResourceStorages resourceStorages = new ResourceStorages(null);
    private final Map<String, BdfExtensionInitializer.Factory> factoryMap = new LinkedHashMap<String, BdfExtensionInitializer.Factory>();
    private final Map<Redacteur, BdfUser> userMap = new LinkedHashMap<Redacteur, BdfUser>();
    private final UiManager uiManager = new UiManager();

    private final net.ixsavex.util.mimetype.MimeTypeResolver mimeTypeResolver = new net.ixsavex.util.mimetype.MimeTypeResolver();

    private net.ixsavex.util.localisation.Lang defaultWorkingLang = net.ixsavex.util.localisation.Lang.build("fr");

    public BdfServer(Fichotheque fichotheque) {
        this.fichotheque = fichotheque;
        this.tableExportContext = new TableExportContext(fichotheque, () -> getImplementations(TableInclusionResolverProvider.class));
    }

    public net.ixsavex.util.mimetype.MimeTypeResolver getMimeTypeResolver() {
        return mimeTypeResolver;
    }

    public net.fichotheque.FichothequeQuestioner getFichothequeQuestioner() {
        return new net.fichotheque.FichothequeQuestioner(fichotheque);
    }

    public L10nManager getL10nManager() {
        return l10nManager;
    }

    public ThesaurusLangChecker getThesaurusLangChecker() {
        return thesaurusLangChecker;
    }

    public ResourceStorages getResourceStorages() {
        return resourceStorages;
    }

    /**
     * The resource of that path in the resource storages, null when there is none.
     */
    public net.ixsavex.util.io.DocStream getResourceDocStream(net.ixsavex.util.text.RelativePath relativePath) {
        return resourceStorages.getResourceDocStream(relativePath);
    }

    /**
     * Host side: the resource storages over the data folder.
     */
    public void setResourceStorages(ResourceStorages resourceStorages) {
        this.resourceStorages = resourceStorages;
    }

    public TableExportContext getTableExportContext() {
        return tableExportContext;
    }

    /**
     * The working languages of the base: its default language (the data folder's lang).
     */
    public LangConfiguration getLangConfiguration() {
        return new LangConfiguration(net.ixsavex.util.localisation.LangsUtils.wrap(new net.ixsavex.util.localisation.Lang[]{defaultWorkingLang}));
    }

    public net.ixsavex.util.localisation.Lang getDefaultWorkingLang() {
        return defaultWorkingLang;
    }

    /**
     * Host side.
     */
    public void setDefaultWorkingLang(net.ixsavex.util.localisation.Lang defaultWorkingLang) {
        this.defaultWorkingLang = defaultWorkingLang;
    }

    public Fichotheque getFichotheque() {
        return fichotheque;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public EditSession initEditSession(BdfUser bdfUser, String domain, String commandName) {
        return open(new EditSession(this, bdfUser, domain + "/" + commandName));
    }

    public EditSession initEditSession(BdfUser bdfUser, String source) {
        return open(new EditSession(this, bdfUser, source));
    }

    public EditSession initEditSession(EditOrigin editOrigin) {
        return open(new EditSession(this, null, editOrigin.toString()));
    }

    /**
     * As the host, one edit session at a time: a session left open blocks the next one.
     */
    private EditSession open(EditSession editSession) {
        if (openEditSession != null) {
            throw new IllegalStateException("Edit session still open: " + openEditSession.getEditOrigin());
        }
        openEditSession = editSession;
        return editSession;
    }

    /**
     * Host side: called when a session closes.
     */
    void editSessionClosed(EditSession editSession) {
        if (openEditSession == editSession) {
            openEditSession = null;
        }
    }

    public HtmlCleaner getHtmlCleaner() {
        return htmlCleaner;
    }

    public EditSession initEditSession(String source) {
        return open(new EditSession(this, null, source));
    }

    public void closeEditSession(EditSession editSession) {
        editSession.close();
    }

    /**
     * The templates, read from the resource storages.
     */
    public TransformationManager getTransformationManager() {
        return new TransformationManager(resourceStorages);
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    /**
     * A new session user for the redacteur, with its language, roles and rights.
     */
    public BdfUser createBdfUser(Redacteur redacteur) {
        BdfUser known = userMap.get(redacteur);
        if (known == null) {
            return new BdfUser(redacteur, Lang.build("fr"), List.of(), false);
        }
        return new BdfUser(redacteur, known.getWorkingLang(), known.getRoleNames(), known.isAdmin());
    }

    /**
     * Host side: registers a user.
     */
    public void addBdfUser(BdfUser bdfUser) {
        userMap.put(bdfUser.getRedacteur(), bdfUser);
    }

    /**
     * Host side: the users in the order of the data.
     */
    public List<BdfUser> getBdfUserList() {
        return new ArrayList<BdfUser>(userMap.values());
    }

    public PasswordManager getPasswordManager() {
        return passwordManager;
    }

    public TreeManager getTreeManager() {
        return treeManager;
    }

    /**
     * Host side: registers an extension's factory.
     */
    public void addExtensionFactory(String registrationName, BdfExtensionInitializer.Factory factory) {
        factoryMap.put(registrationName, factory);
    }

    /**
     * Host side: the implementation that one extension gives, or null.
     */
    public <T> T getImplementation(String registrationName, Class<T> interfaceClass) {
        BdfExtensionInitializer.Factory factory = factoryMap.get(registrationName);
        return (factory == null) ? null : interfaceClass.cast(factory.getImplementation(this, interfaceClass));
    }

    /**
     * Host side: the implementations of a provider interface that the extensions give, in their
     * loading order.
     */
    public <T> List<T> getImplementations(Class<T> interfaceClass) {
        List<T> list = new ArrayList<T>();
        for (BdfExtensionInitializer.Factory factory : factoryMap.values()) {
            Object implementation = factory.getImplementation(this, interfaceClass);
            if (implementation != null) {
                list.add(interfaceClass.cast(implementation));
            }
        }
        return list;
    }

}
