/*
 * Loads a session from a URI, URL, file or open stream. Each overload narrows its input down to an
 * InputStream, which AtlasIO reads into a DOM Document. DsmdIO then parses that document into a
 * fresh SessionSource. That source gets its AtlasEditor from the factory held in a static field.
 * setAtlasFactory must therefore run before any load or newSessionSource call, or the factory is
 * still null and the call throws NullPointerException.
 */
package net.cybenix.atlas.session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.AtlasFactory;
import net.cybenix.atlas.io.AtlasIO;
import net.cybenix.atlas.io.AtlasIOException;
import net.cybenix.atlas.xml.dsmd.DsmdDOMErrorHandler;
import net.cybenix.atlas.xml.dsmd.DsmdIO;

import org.w3c.dom.Document;

public final class SessionIO implements SessionIOConstants {

    /**
     * Shared by every load in the JVM; replaced wholesale by each setAtlasFactory call.
     */
    private static AtlasFactory atlasFactory;

    private SessionIO() {
    }

    /**
     * The class is loaded by name and built through its no-arg constructor; a class that does not
     * implement AtlasFactory fails the cast with ClassCastException.
     */
    public static void setAtlasFactory(String atlasFactoryClassname) throws ReflectiveOperationException {
        Class atlasFactoryClass = Class.forName(atlasFactoryClassname);
        atlasFactory = (AtlasFactory) atlasFactoryClass.getDeclaredConstructor().newInstance();
    }

    /**
     * AtlasIO.translate yields a File or something else; anything that is not a File is cast to
     * URL and read that way.
     */
    public static SessionSource loadSession(URI uri, DsmdDOMErrorHandler errorHandler) throws AtlasIOException {
        Object obj = AtlasIO.translate(uri);
        if (obj instanceof File) {
            return loadSession((File) obj, errorHandler);
        } else {
            return loadSession((URL) obj, errorHandler);
        }
    }

    public static SessionSource loadSession(URL url, DsmdDOMErrorHandler errorHandler) throws AtlasIOException {
        InputStream inputStream = AtlasIO.getInputStream(url);
        return loadSession(inputStream, errorHandler);
    }

    public static SessionSource loadSession(File file, DsmdDOMErrorHandler errorHandler) throws AtlasIOException {
        InputStream inputStream = AtlasIO.getInputStream(file);
        return loadSession(inputStream, errorHandler);
    }

    public static SessionSource loadSession(InputStream inputStream, DsmdDOMErrorHandler errorHandler) throws AtlasIOException {
        Document document = AtlasIO.getDocument(inputStream);
        try {
            // The stream is closed once the document has been read and before parsing starts; a
            // close failure is swallowed so the document already in memory is still parsed.
            inputStream.close();
        } catch (IOException ioe) {
        }
        SessionSource sessionSource = newSessionSource();
        DsmdIO.parseDocument(document, sessionSource, errorHandler);
        return sessionSource;
    }

    /**
     * Each call asks the factory for a new editor and pairs it with a fresh default SessionConf.
     */
    public static SessionSource newSessionSource() {
        AtlasEditor atlasEditor = atlasFactory.newAtlasEditor();
        return new DefaultSessionSource(atlasEditor, new SessionConf());
    }

}
