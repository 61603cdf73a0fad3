/*
 * Synchronises an atlas with a remote description fetched from a URL kept in the atlas's sync
 * attribute. checkParameters resolves the atlas and parses that URL. doCommand downloads and
 * parses the description, turning HTTP status, I/O and XML parse failures into user errors. Only
 * then does it open an edit session in which AtlasSyncEngine applies the description to the atlas.
 */
package fr.belradex.bdfext.desmography.commands;

import fr.belradex.bdfext.desmography.Desmography;
import fr.belradex.bdfext.desmography.DesmographyUtils;
import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.sync.AtlasSync;
import fr.belradex.bdfext.desmography.sync.AtlasSyncEngine;
import fr.belradex.bdfext.desmography.sync.AtlasSyncUtils;
import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.EditSession;
import fr.belradex.bdfserver.tools.instruction.AbstractBdfCommand;
import fr.belradex.bdfserver.tools.instruction.BdfErrors;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import net.ixsavex.util.exceptions.ResponseCodeException;
import net.ixsavex.util.logging.ErrorMessageException;
import net.ixsavex.util.logging.LogUtils;
import net.ixsavex.util.request.RequestMap;

import org.xml.sax.SAXException;

public class SyncCommand extends AbstractBdfCommand {

    public final static String COMMANDNAME = "Sync";
    private Atlas atlas;
    private URL url;

    public SyncCommand(BdfServer bdfServer, RequestMap requestMap) {
        super(bdfServer, requestMap);
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws ErrorMessageException {
        AtlasSync atlasSync = null;
        try {
            // Downloading happens before the edit session opens, so any failure here aborts the
            // command without starting an edit.
            atlasSync = AtlasSyncUtils.download(url, LogUtils.NULL_MULTIMESSAGEHANDLER);
        } catch (ResponseCodeException rce) {
            throw BdfErrors.error("_ error.exception.url_httpcode", rce.getHttpStatusCode());
        } catch (IOException ioe) {
            throw BdfErrors.error("_ error.exception.url_io", url);
        } catch (SAXException saxe) {
            throw BdfErrors.error("_ error.exception.xml.sax", saxe.getLocalizedMessage());
        }
        try (EditSession session = startEditSession(Desmography.DOMAIN, COMMANDNAME)) {
            AtlasSyncEngine.run(session, this, atlasSync, atlas);
        }
    }

    @Override
    protected void checkParameters() throws ErrorMessageException {
        atlas = DesmographyUtils.getAtlas(bdfServer, requestHandler.getRequestMap());
        String urlString = DesmographyUtils.getAtlasSyncUrl(atlas);
        // A missing sync URL is reported against the attribute key rather than a request
        // parameter, since the URL comes from the atlas and not from the request.
        if (urlString == null) {
            throw BdfErrors.error("_ error.empty.attribute", DesmographyUtils.SYNC_ATLAS_KEY);
        }
        try {
            // Only the syntax is checked here; whether the address answers is discovered in
            // doCommand.
            this.url = new URL(urlString);
        } catch (MalformedURLException mue) {
            throw BdfErrors.error("_ error.wrong.url", urlString);
        }
    }

}
