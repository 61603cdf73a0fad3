/*
 * Loads the session files listed in the extension's private desmos.xml resource and gives each
 * entry name a stable integer code. It then serves the loaded entries by position, by code or by
 * name. The constructor registers the atlas factory that SessionIO needs before init can load any
 * session. init must run before the getters return anything, and a later call only re-reads the
 * files when reload is true. Codes survive reloads, so the same name keeps the same code for the
 * life of the manager.
 */
package fr.belradex.bdfext.cybenix;

import fr.belradex.bdfext.cybenix.conf.Desmos;
import fr.belradex.bdfserver.api.BdfServer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.io.AtlasIOException;
import net.cybenix.atlas.session.SessionIO;
import net.cybenix.atlas.session.SessionSource;
import net.cybenix.atlas.tools.ventilation.DefaultVentilationFactory;
import net.cybenix.atlas.ventilation.VentilationFactory;
import net.cybenix.atlas.xml.dsmd.DefaultDsmdDOMErrorHandler;
import net.cybenix.atlas.xml.dsmd.DsmdDOMErrorHandler;
import net.cybenix.atlas.conf.Conf;
import net.ixsavex.util.exceptions.NestedClassLoaderException;
import net.ixsavex.util.io.DocStream;

public class CybenixManager {

    public final static String MANAGER_KEY = "cybenixManager";
    private boolean isInit = false;
    /**
     * init never clears this map, so a name keeps its code across reloads even after it drops out
     * of the list.
     */
    private Map<String, Integer> codeMap = new HashMap<String, Integer>();
    /**
     * A TreeMap keyed by code, so the array built from its values lists the entries in ascending
     * code order.
     */
    private Map<Integer, Desmographie> desmographieMap = new TreeMap<Integer, Desmographie>();
    private Desmographie[] desmographieArray;
    /**
     * Next code to hand out; codes start at 1 and follow the order in which names are first
     * loaded.
     */
    private int maxInt = 1;
    private VentilationFactory ventilationFactory = new DefaultVentilationFactory(null);

    public CybenixManager() {
        try {
            // Failures come out unchecked, wrapped in NestedClassLoaderException, so construction
            // itself fails.
            SessionIO.setAtlasFactory("net.cybenix.atlas.impl.AtlasFactory");
        } catch (Exception e) {
            throw new NestedClassLoaderException(e);
        }
    }

    public void init(BdfServer bdfServer, boolean reload) {
        // A second call without reload is a no-op; with reload the whole list is read again.
        if (isInit) {
            if (!reload) {
                return;
            }
        }
        DocStream docStream = bdfServer.getResourceDocStream(Cybenix.EXTENSION_RESOURCE_ROOT.buildChild("private/desmos.xml"));
        // A missing resource leaves the previous state and isInit untouched, so a later call can
        // try again.
        if (docStream == null) {
            return;
        }
        isInit = true;
        desmographieMap.clear();
        desmographieArray = null;
        Map<String, File> fileMap = Desmos.readDesmos(docStream);
        DsmdDOMErrorHandler dsmdDOMErrorHandler = new DefaultDsmdDOMErrorHandler();
        for (Map.Entry<String, File> entry : fileMap.entrySet()) {
            String name = entry.getKey();
            try {
                SessionSource sessionSource = SessionIO.loadSession(entry.getValue(), dsmdDOMErrorHandler);
                // A code is assigned only after loadSession succeeds. Example: names A and B give
                // A=1 and B=2; a reload listing B and C keeps B=2, gives C=3, and code 1 then maps
                // to nothing.
                Integer itg = codeMap.get(name);
                if (itg == null) {
                    itg = new Integer(maxInt);
                    maxInt++;
                    codeMap.put(name, itg);
                }
                desmographieMap.put(itg, new InternalDesmographie(itg, name, sessionSource.getAtlas(), sessionSource.getSessionConf()));
            } catch (AtlasIOException aioe) {
                // A file that fails to load is reported on standard output and skipped; the loop
                // goes on with the other names.
                System.out.println(aioe.getMessage());
            }
        }
        int size = desmographieMap.size();
        // When nothing loaded, the array stays null, which getDesmographieCount reports as 0.
        if (size > 0) {
            desmographieArray = new Desmographie[size];
            int p = 0;
            for (Desmographie desmographie : desmographieMap.values()) {
                desmographieArray[p] = desmographie;
                p++;
            }
        }
    }

    public int getDesmographieCount() {
        if (desmographieArray == null) {
            return 0;
        }
        return desmographieArray.length;
    }

    /**
     * i must be below getDesmographieCount(); position follows ascending code, not the order in
     * the resource.
     */
    public Desmographie getDesmographieByIndex(int i) {
        return desmographieArray[i];
    }

    public Desmographie getDesmographieByCode(int code) {
        // The int is autoboxed to an Integer key; an unknown code returns null.
        return desmographieMap.get(code);
    }

    public Desmographie getDesmographieByName(String name) {
        Integer code = codeMap.get(name);
        if (code == null) {
            return null;
        }
        return desmographieMap.get(code);
    }

    public VentilationFactory getVentilationFactory() {
        return ventilationFactory;
    }


    /**
     * Immutable holder built by init for each session that loaded.
     */
    private static class InternalDesmographie implements Desmographie {

        private final int code;
        private final String name;
        private final Atlas atlas;
        private final Conf sessionConf;

        private InternalDesmographie(int code, String name, Atlas atlas, Conf sessionConf) {
            this.code = code;
            this.name = name;
            this.atlas = atlas;
            this.sessionConf = sessionConf;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Atlas getAtlas() {
            return atlas;
        }

        @Override
        public Conf getSessionConf() {
            return sessionConf;
        }

    }

}
