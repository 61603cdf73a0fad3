package net.cybenix.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.cybenix.atlas.conf.Conf;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.cybenix.atlas.liens.LienHierarchique;
import net.cybenix.atlas.liens.Liens;
import net.cybenix.atlas.session.DefaultSessionSource;
import net.cybenix.atlas.session.SessionConf;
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
import net.cybenix.atlas.xml.dsmd.DsmdDOMReader;
import net.cybenix.atlas.xml.dsmd.DsmdXMLPart;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.xml.AppendableXMLWriter;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The atlas library: a DSMD file read into an atlas (structure, descripteurs, liens), a
 * ventilation built around a descripteur, and the atlas written back.
 */
public class AtlasDsmdTest {

    private static final String FILE = "/atlas/small.dsmd";

    private static SessionSource load() throws Exception {
        SessionSource sessionSource = new DefaultSessionSource(new net.cybenix.atlas.impl.AtlasFactory().newAtlasEditor(), new SessionConf());
        try (InputStream is = AtlasDsmdTest.class.getResourceAsStream(FILE)) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
            new DsmdDOMReader(sessionSource, new DefaultDsmdDOMErrorHandler()).readDsmd(document.getDocumentElement());
        }
        return sessionSource;
    }

    private static String write(SessionSource sessionSource) throws Exception {
        StringBuilder buf = new StringBuilder();
        AppendableXMLWriter xmlWriter = new AppendableXMLWriter(buf);
        xmlWriter.appendXMLDeclaration();
        new DsmdXMLPart(xmlWriter, t -> t.toString(), AtlasUtils.ACCEPTALL_ATLASFILTER, null).addDsmd(sessionSource.getSessionConf(), sessionSource.getAtlas());
        return buf.toString();
    }

    @Test
    public void readsAtlas() throws Exception {
        Atlas atlas = load().getAtlas();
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
        Ventilation ventilation = new DefaultVentilationFactory(null).getVentilation(new Parameters(atlas, eau, sessionSource.getSessionConf(), VentilationName.VENTILATION_COMPLETE));
        assertEquals(List.of("lieux: ", "ville: Lyon, Pluie", "horsgrille: "), describe(ventilation.getFirstLevelSecteurList()));
    }

    @Test
    public void writesBackSameContent() throws Exception {
        String expected;
        try (InputStream is = AtlasDsmdTest.class.getResourceAsStream(FILE)) {
            expected = new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(expected, write(load()));
    }

    private static List<String> describe(SecteurList list) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < list.getSecteurCount(); i++) {
            Secteur secteur = list.getSecteur(i);
            Term term = secteur.getSecteurTerm();
            String name = (term instanceof Grille) ? ((Grille) term).getGrilleName() : ((term.getTermType() == 5) ? "horsgrille" : ((net.cybenix.atlas.structure.Contexte) term).getIdctxt());
            List<String> terms = new ArrayList<String>();
            for (int j = 0; j < secteur.getLiaisonList().getLiaisonCount(); j++) {
                terms.add(AtlasUtils.toLibelleString(secteur.getLiaisonList().getLiaison(j).getTerm(), Lang.build("fr")));
            }
            result.add(name + ": " + String.join(", ", terms));
            result.addAll(describe(secteur.getChildren()));
        }
        return result;
    }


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
