/*
 * Keeps two kinds of configuration as objects in the ScarabeContext, both backed by the context's
 * data storage. One is a prerequest definition manager, held under the "PREREQUESTDEF_MANAGER"
 * key, read from and written to conf/prerequestdefmanager.xml. The other is one parsed table
 * definition per ".txt" resource in the tabledef folder, each held under its own name. The init
 * methods fill the context at startup, and the getters cast what they find back.
 * saveTableDefContent writes the text only; the context entry changes only when
 * updateTableDefConfig is called with the new content.
 */
package fr.belradex.bdfext.scarabe.tools.configuration;

import fr.belradex.bdfext.scarabe.ScarabeContext;
import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDefManager;
import fr.belradex.bdfext.scarabe.api.configuration.TableDefConfig;
import fr.belradex.bdfext.scarabe.tools.analytique.PrerequestDefManagerDOMReader;
import fr.belradex.bdfext.scarabe.tools.analytique.PrerequestDefManagerImpl;
import fr.belradex.bdfext.scarabe.xml.PrerequestDefManagerXMLWriter;
import fr.belradex.bdfserver.api.storage.BdfStorageException;
import fr.belradex.bdfserver.api.storage.EditableResourceStorage;

import java.io.IOException;
import java.io.InputStream;

import net.fichotheque.EditOrigin;
import net.fichotheque.exportation.table.TableDef;
import net.fichotheque.tools.exportation.table.TableDefParser;
import net.fichotheque.utils.EditOriginUtils;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.io.ResourceFolder;
import net.ixsavex.util.io.ResourceStorage;
import net.ixsavex.util.logging.LineLogs;
import net.ixsavex.util.logging.LineLogsBuilder;
import net.ixsavex.util.logging.LogUtils;
import net.ixsavex.util.text.RelativePath;
import net.ixsavex.util.xml.AppendableXMLWriter;
import net.ixsavex.util.xml.DOMUtils;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Document;

public final class ConfigurationUtils {

    private ConfigurationUtils() {
    }

    /**
     * The cast relies on initPrerequestDefManager having stored the manager under this same key,
     * which savePrerequestDefManager also reads.
     */
    public static PrerequestDefManager getPrerequestDefManager(ScarabeContext scarabeContext) {
        return (PrerequestDefManager) scarabeContext.getContextObject("PREREQUESTDEF_MANAGER");
    }

    public static void initPrerequestDefManager(ScarabeContext scarabeContext) {
        PrerequestDefManager prerequestDefManager = new PrerequestDefManagerImpl();
        // The manager is registered before any file is read, so the context holds an empty manager
        // when the XML resource does not exist.
        scarabeContext.putContextObject("PREREQUESTDEF_MANAGER", prerequestDefManager);
        ResourceStorage resourceStorage = scarabeContext.getDataStorage();
        RelativePath path = RelativePath.build("conf/prerequestdefmanager.xml");
        if (resourceStorage.containsResource(path)) {
            DocStream docStream = resourceStorage.getResourceDocStream(path);
            Document document = DOMUtils.readDocument(docStream);
            // Messages from reading the XML go to a null handler, so problems in the file leave no
            // report here.
            PrerequestDefManagerDOMReader reader = new PrerequestDefManagerDOMReader(LogUtils.NULL_MESSAGEHANDLER);
            reader.updateManager(prerequestDefManager, document.getDocumentElement());
        }
    }


    /**
     * Scans the tabledef folder and parses each ".txt" resource into a TableDefConfig stored in
     * the context under the resource name without its extension.
     */
    public static void initTableDefConfig(ScarabeContext scarabeContext) {
        EditableResourceStorage resourceStorage = scarabeContext.getDataStorage();
        // Migration runs before the scan so that a file it moves is picked up in the same pass.
        checkMigration(resourceStorage);
        ResourceFolder root = resourceStorage.getRoot();
        for (ResourceFolder subfolder : root.getSubfolderList()) {
            String name = subfolder.getName();
            // Only the top-level subfolder named exactly "tabledef" is read; other folders and
            // resources without the ".txt" suffix are skipped.
            if (name.equals("tabledef")) {
                for (String resourceName : subfolder.getResourceNameList()) {
                    if (resourceName.endsWith(".txt")) {
                        // Strips the four characters of ".txt": "banque_general.txt" gives
                        // "banque_general".
                        String tableDefName = resourceName.substring(0, resourceName.length() - 4);
                        // The content is read back through getTableDefContent, which rebuilds the
                        // same path from the stripped name.
                        String content = getTableDefContent(scarabeContext, tableDefName);
                        updateTableDefConfig(scarabeContext, tableDefName, content);
                    }
                }
            }
        }
    }

    private static void checkMigration(EditableResourceStorage resourceStorage) {
        RelativePath path = buildTableDefContentPath("tabledef_ligne");
        RelativePath destination = buildTableDefContentPath("banque_general");
        // Runs only when the old resource exists and the new one does not, so an existing
        // banque_general file is never overwritten and the move happens at most once.
        if ((resourceStorage.containsResource(path)) && (!resourceStorage.containsResource(destination))) {
            EditOrigin editOrigin = EditOriginUtils.newEditOrigin("Migration");
            DocStream docStream = resourceStorage.getResourceDocStream(path);
            try (InputStream is = docStream.getInputStream()) {
                resourceStorage.saveResource(destination, is, editOrigin);
            } catch (IOException ioe) {
                throw new BdfStorageException(ioe);
            }
            // The old resource is removed only after the save returned; a failed read or save
            // throws before this point and leaves it in place.
            resourceStorage.removeResource(path, editOrigin);
        }
    }

    public static void updateTableDefConfig(ScarabeContext scarabeContext, String tableDefName, String content) {
        LineLogsBuilder lineLogsBuilder = new LineLogsBuilder();
        // Parse messages for the content are collected in lineLogsBuilder and kept with the
        // result, so content with errors still yields a config.
        TableDef tableDef = TableDefParser.parse(content, lineLogsBuilder, 0);
        TableDefConfig tableDefConfig = new InternalTableDefConfig(tableDefName, tableDef, lineLogsBuilder.toLineLogs());
        // Replaces any config already stored under this name, which is how edited content takes
        // effect.
        scarabeContext.putContextObject(tableDefName, tableDefConfig);
    }

    public static TableDefConfig getTableDefConfig(ScarabeContext scarabeContext, String tableDefName) {
        return (TableDefConfig) scarabeContext.getContextObject(tableDefName);
    }

    /**
     * Returns the table definition text decoded as UTF-8, or null when the name does not make a
     * valid path or no such resource exists.
     */
    public static String getTableDefContent(ScarabeContext scarabeContext, String tableDefName) {
        ResourceStorage resourceStorage = scarabeContext.getDataStorage();
        RelativePath path;
        try {
            // RelativePath.build may reject a name with IllegalArgumentException; such a name is
            // treated like a missing resource.
            path = buildTableDefContentPath(tableDefName);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        if (!resourceStorage.containsResource(path)) {
            return null;
        }
        DocStream docStream = resourceStorage.getResourceDocStream(path);
        try (InputStream is = docStream.getInputStream()) {
            return IOUtils.toString(is, "UTF-8");
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    public static void saveTableDefContent(ScarabeContext scarabeContext, String tableDefName, String content, EditOrigin editOrigin) {
        EditableResourceStorage resourceStorage = scarabeContext.getDataStorage();
        RelativePath path;
        try {
            path = buildTableDefContentPath(tableDefName);
        } catch (IllegalArgumentException iae) {
            // A name that does not make a valid path is ignored without saving anything.
            return;
        }
        try {
            InputStream inputStream = IOUtils.toInputStream(content, "UTF-8");
            resourceStorage.saveResource(path, inputStream, editOrigin);
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    /**
     * Serialises the manager held in the context to XML in memory, then saves it as UTF-8 to the
     * path that initPrerequestDefManager reads.
     */
    public static void savePrerequestDefManager(ScarabeContext scarabeContext, EditOrigin editOrigin) {
        PrerequestDefManager prerequestDefManager = (PrerequestDefManager) scarabeContext.getContextObject("PREREQUESTDEF_MANAGER");
        EditableResourceStorage resourceStorage = scarabeContext.getDataStorage();
        RelativePath path = RelativePath.build("conf/prerequestdefmanager.xml");
        StringBuilder buf = new StringBuilder();
        AppendableXMLWriter xmlWriter = XMLUtils.toXMLWriter(buf);
        PrerequestDefManagerXMLWriter managerWriter = new PrerequestDefManagerXMLWriter(xmlWriter);
        try {
            // The declaration is written first so that it heads the document.
            XMLUtils.appendXmlDeclaration(xmlWriter);
            managerWriter.appendPrerequestDefManager(prerequestDefManager);
        } catch (IOException ioe) {
        }
        try {
            InputStream inputStream = IOUtils.toInputStream(buf.toString(), "UTF-8");
            resourceStorage.saveResource(path, inputStream, editOrigin);
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }

    private static RelativePath buildTableDefContentPath(String colDefType) {
        // For example, "banque_general" gives "tabledef/banque_general.txt".
        return RelativePath.build("tabledef/" + colDefType + ".txt");
    }


    /**
     * Holds a table definition with the messages its parse produced; every field is set once in
     * the constructor.
     */
    private static class InternalTableDefConfig implements TableDefConfig {

        private final String name;
        private final TableDef tableDef;
        private final LineLogs lineLogs;

        private InternalTableDefConfig(String name, TableDef tableDef, LineLogs lineLogs) {
            this.name = name;
            this.tableDef = tableDef;
            this.lineLogs = lineLogs;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public TableDef getTableDef() {
            return tableDef;
        }

        @Override
        public boolean hasErrorsOrWarnings() {
            // True as soon as the parser logged any line, whether error or warning.
            return (!lineLogs.isEmpty());
        }

        @Override
        public LineLogs getLineLogs() {
            return lineLogs;
        }

    }


}
