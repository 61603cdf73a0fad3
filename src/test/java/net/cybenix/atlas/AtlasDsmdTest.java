/*
 * Loads a small DSMD file into an atlas through SessionIO and checks its grille, descripteurs and
 * liens. It also builds ventilations of several kinds around one descripteur and writes the atlas
 * back. The same check runs on the DSMD file and on two legacy carto copies made from it.
 * Ventilations come from DefaultVentilationFactory given a local VentilationParameters, and
 * describe flattens their secteur trees into comparable strings.
 */
package net.cybenix.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.script.ScriptEngine;

import net.cybenix.atlas.conf.Conf;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.session.SessionIO;
import net.cybenix.atlas.session.SessionSource;
import net.cybenix.atlas.structure.Grille;
import net.cybenix.atlas.tools.ventilation.DefaultVentilationFactory;
import net.cybenix.atlas.ventilation.LiaisonFilter;
import net.cybenix.atlas.ventilation.Secteur;
import net.cybenix.atlas.ventilation.SecteurList;
import net.cybenix.atlas.ventilation.Ventilation;
import net.cybenix.atlas.ventilation.VentilationName;
import net.cybenix.atlas.ventilation.VentilationParameters;
import net.cybenix.atlas.xml.dsmd.DefaultDsmdDOMErrorHandler;
import net.cybenix.atlas.xml.dsmd.DsmdIO;
import net.cybenix.atlas.xml.dsmd.DsmdXMLPart;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.xml.AppendableXMLWriter;
import net.ixsavex.util.script.ScriptFamily;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The atlas library: a DSMD file read into an atlas by SessionIO (roots dsmd, carto, cartoxml),
 * each kind of ventilation built around a descripteur, and the atlas written back.
 */
public class AtlasDsmdTest {

    /**
     * A classpath resource path, read through the test class.
     */
    private static final String FILE = "/atlas/small.dsmd";

    private static SessionSource load() throws Exception {
        return load(AtlasDsmdTest.class.getResourceAsStream(FILE));
    }

    private static SessionSource load(InputStream is) throws Exception {
        // The atlas factory is set by class name before every load, so each load builds its atlas
        // from that implementation.
        SessionIO.setAtlasFactory("net.cybenix.atlas.impl.AtlasFactory");
        return SessionIO.loadSession(is, new DefaultDsmdDOMErrorHandler());
    }

    /**
     * Writes the XML declaration and then the dsmd part. The part uses an accept-all atlas filter
     * and a converter that calls toString on each value.
     */
    private static String write(SessionSource sessionSource) throws Exception {
        StringBuilder buf = new StringBuilder();
        AppendableXMLWriter xmlWriter = new AppendableXMLWriter(buf);
        xmlWriter.appendXMLDeclaration();
        new DsmdXMLPart(xmlWriter, t -> t.toString(), AtlasUtils.ACCEPTALL_ATLASFILTER, null).addDsmd(sessionSource.getSessionConf(), sessionSource.getAtlas());
        return buf.toString();
    }

    @Test
    public void readsAtlas() throws Exception {
        check(load().getAtlas());
    }

    /**
     * The atlas saved as a legacy carto file, read back under the roots carto and cartoxml.
     */
    @Test
    public void readsCartoRoots(@TempDir Path dir) throws Exception {
        // The atlas is saved as a carto file, which is then checked to have the 0.9.8 carto root
        // element.
        SessionSource sessionSource = load();
        File file = dir.resolve("small.crtxml").toFile();
        DsmdIO.saveSession(sessionSource.getAtlas(), sessionSource.getSessionConf(), file);
        String carto = Files.readString(file.toPath());
        assertEquals(true, carto.contains("<carto version=\"0.9.8\">"));
        check(load(new ByteArrayInputStream(carto.getBytes(StandardCharsets.UTF_8))).getAtlas());
        // Only the root element is renamed, from carto to cartoxml, so the same check has to pass
        // for the root carto and for the root cartoxml.
        String cartoxml = carto.replace("<carto version=\"0.9.8\">", "<cartoxml>").replace("</carto>", "</cartoxml>");
        check(load(new ByteArrayInputStream(cartoxml.getBytes(StandardCharsets.UTF_8))).getAtlas());
    }

    /**
     * Checks the label of grille lieux in French and the famille f1 of descripteur 1. It also
     * checks that the first hierarchical link of descripteur 2 has descripteur 1 as its père, that
     * there is one symmetric link, and that the URI of descripteur 1 converts both ways.
     */
    private static void check(Atlas atlas) {
        Grille lieux = atlas.getStructure().getGrille("lieux");
        assertEquals("Lieux", AtlasUtils.toLibelleString(lieux, Lang.build("fr")));
        Descripteur eau = atlas.getDescripteurs().getDescripteurByIddesc(Iddesc.parse("1"));
        assertEquals("f1", eau.getFamille().getIdctxt());
        Liens liens = atlas.getLiens();
        LienHierarchique lh = liens.getLienLists(atlas.getDescripteurs().getDescripteurByIddesc(Iddesc.parse("2"))).getLienHierarchiqueList().getLienHierarchique(0);
        assertEquals(eau, lh.getDescripteurPere());
        assertEquals(1, liens.getLienSymetriqueList().getLienSymetriqueCount());
        assertEquals("descripteur/1", AtlasURI.toURIString(eau));
        assertEquals(eau, AtlasURI.parseURI(atlas, "descripteur/1"));
    }

    @Test
    public void completeVentilation() throws Exception {
        SessionSource sessionSource = load();
        Atlas atlas = sessionSource.getAtlas();
        Descripteur eau = atlas.getDescripteurs().getDescripteurByIddesc(Iddesc.parse("1"));
        // The complete ventilation around descripteur 1 yields the grille lieux, its contexte
        // ville and the special horsgrille secteur. describe lists them depth first, so ville is a
        // child of lieux.
        Ventilation ventilation = new DefaultVentilationFactory(null).getVentilation(new Parameters(atlas, eau, sessionSource.getSessionConf(), VentilationName.VENTILATION_COMPLETE));
        assertEquals(List.of("grille/lieux: ", "contexte/lieux/ville: Lyon, Pluie", "special/horsgrille: "), describe(ventilation.getFirstLevelSecteurList()));
    }

    @Test
    public void otherVentilations() throws Exception {
        SessionSource sessionSource = load();
        Atlas atlas = sessionSource.getAtlas();
        Descripteur eau = atlas.getDescripteurs().getDescripteurByIddesc(Iddesc.parse("1"));
        // Provides only the build-ventilation script. The script creates one secteur from the
        // contexte of the first hierarchical link group and fills it from that group's links.
        // Java.type needs a ScriptEngine with JavaScript-to-Java interop.
        ScriptFamily scriptFamily = new ScriptFamily() {
            public boolean hasScriptFor(String name) {
                return name.equals("build-ventilation");
            }

            public void evalScriptFor(String name, ScriptEngine engine) throws javax.script.ScriptException {
                engine.eval("function buildVentilation(b) { var lhg = b.getAtlas().getLiens().getLienHierarchiqueGroupList().getLienHierarchiqueGroup(0);"
                        + " b.addSecteurBuilder(new (Java.type('net.cybenix.atlas.ventilation.builders.SecteurBuilder'))(lhg.getContexte()));"
                        + " b.createLiaisonsFromLienHierarchiqueGroup(lhg, lhg.getContexte()); }");
            }
        };
        // The script family is resolved only for the name aval, and any other name gets null.
        DefaultVentilationFactory factory = new DefaultVentilationFactory(name -> name.equals("aval") ? scriptFamily : null);
        List<String> result = new ArrayList<String>();
        // Each name is parsed against the atlas, so that names such as grille/lieux and famille/f1
        // resolve to its terms.
        for (String name : List.of("ventilation:byfamille", "ventilation:grille/lieux", "ventilation:famille/f1", "script:aval")) {
            Ventilation ventilation = factory.getVentilation(new Parameters(atlas, eau, sessionSource.getSessionConf(), VentilationName.parse(name, atlas)));
            result.add(name + " " + describe(ventilation.getFirstLevelSecteurList()));
        }
        // byfamille separates Pluie, which is in famille f1, from Lyon, which has no famille. The
        // script version keeps only Pluie under ville.
        assertEquals(List.of("ventilation:byfamille [famille/f1: Pluie, special/sansfamille: Lyon]",
                "ventilation:grille/lieux [contexte/lieux/ville: Lyon, Pluie]",
                "ventilation:famille/f1 [descripteur/2: ]",
                "script:aval [contexte/lieux/ville: Pluie]"), result);
    }

    @Test
    public void writesBackSameContent() throws Exception {
        String expected;
        // The expected text is the resource byte for byte, so writing must reproduce the file
        // exactly, its declaration included.
        try (InputStream is = AtlasDsmdTest.class.getResourceAsStream(FILE)) {
            expected = new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(expected, write(load()));
    }

    /**
     * Each secteur is described as its URI, then ": ", then its liaisons' French labels joined by
     * ", ". Its children follow it, depth first.
     */
    private static List<String> describe(SecteurList list) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < list.getSecteurCount(); i++) {
            Secteur secteur = list.getSecteur(i);
            Term term = secteur.getSecteurTerm();
            String name = AtlasURI.toURIString(term);
            List<String> terms = new ArrayList<String>();
            for (int j = 0; j < secteur.getLiaisonList().getLiaisonCount(); j++) {
                terms.add(AtlasUtils.toLibelleString(secteur.getLiaisonList().getLiaison(j).getTerm(), Lang.build("fr")));
            }
            result.add(name + ": " + String.join(", ", terms));
            result.addAll(describe(secteur.getChildren()));
        }
        return result;
    }


    /**
     * Holds fixed values for a single ventilation request, and always gives a null liaison filter.
     */
    private static class Parameters implements VentilationParameters {

        private final Atlas atlas;
        private final Term root;
        private final Conf conf;
        private final VentilationName name;

        private Parameters(Atlas atlas, Term root, Conf conf, VentilationName name) {
            this.atlas = atlas;
            this.root = root;
            this.conf = conf;
            this.name = name;
        }

        @Override
        public Atlas getAtlas() {
            return atlas;
        }

        @Override
        public Term getVentilationRoot() {
            return root;
        }

        @Override
        public LiaisonFilter getLiaisonFilter() {
            // A null filter is what the tests pass to the factory for every ventilation.
            return null;
        }

        @Override
        public Conf getSessionConf() {
            return conf;
        }

        @Override
        public VentilationName getVentilationName() {
            return name;
        }

    }

}
