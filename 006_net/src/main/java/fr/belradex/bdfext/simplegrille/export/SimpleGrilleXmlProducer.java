/*
 * Converts a fiche's metadata into a SimpleAtlas once, at construction, and serialises that same
 * atlas as XML on each writeXml call, with an XML declaration first.
 */
package fr.belradex.bdfext.simplegrille.export;

import java.io.IOException;

import net.cybenix.simplegrille.api.SimpleAtlas;
import net.cybenix.simplegrille.xml.SimpleGrilleXMLWriter;
import net.fichotheque.corpus.FicheMeta;
import net.ixsavex.util.xml.XmlProducer;

public class SimpleGrilleXmlProducer implements XmlProducer {

    private final SimpleAtlas simpleAtlas;

    public SimpleGrilleXmlProducer(FicheMeta ficheMeta) {
        this.simpleAtlas = SimpleGrilleExport.export(ficheMeta);
    }

    @Override
    public void writeXml(Appendable appendable) throws IOException {
        SimpleGrilleXMLWriter xmlWriter = new SimpleGrilleXMLWriter();
        xmlWriter.setAppendable(appendable);
        xmlWriter.setIndentLength(0);
        // The declaration must be appended before the grille so that it opens the written output.
        xmlWriter.appendXMLDeclaration();
        xmlWriter.appendSimpleGrille(simpleAtlas);
    }

}
