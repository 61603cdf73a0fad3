/*
 * Writes an atlas as the XML that AtlasSyncUtils.read accepts, streaming it straight to the given
 * Appendable in a single pass. Terms come first with their labels, then relations with one lien
 * element per link. Term ids are written as the motcle ids, and lien term attributes use the ids
 * of the croisement subset items. The receiving AtlasSyncEngine resolves both against its own term
 * thesaurus.
 */
package fr.belradex.bdfext.desmography.sync;

import fr.belradex.bdfext.desmography.atlas.Atlas;
import fr.belradex.bdfext.desmography.atlas.AtlasUtils;

import java.io.IOException;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.croisement.Croisements;
import net.fichotheque.croisement.Lien;
import net.fichotheque.thesaurus.Motcle;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.xml.AppendableXMLWriter;
import net.ixsavex.util.xml.XmlProducer;


/**
 * The sync document of an atlas, what another server's Sync command reads:
 * &lt;atlas-sync name=""&gt; &lt;term id=""&gt;&lt;label lang=""&gt;...&lt;/label&gt;&lt;/term&gt;...
 * &lt;relation type=""&gt;&lt;lien term="" mode=""/&gt;...&lt;/relation&gt;... &lt;/atlas-sync&gt;
 */
public class SyncXmlProducer implements XmlProducer {

    private final Atlas atlas;

    public SyncXmlProducer(Atlas atlas) {
        this.atlas = atlas;
    }

    @Override
    public void writeXml(Appendable appendable) throws IOException {
        AppendableXMLWriter xmlWriter = new AppendableXMLWriter(appendable);
        xmlWriter.appendXMLDeclaration();
        xmlWriter.startOpenTag("atlas-sync");
        // read does not use this attribute. It carries the atlas name for the reader of the file
        // only.
        xmlWriter.addAttribute("name", atlas.getName());
        xmlWriter.endOpenTag();
        for (Motcle term : atlas.getTermThesaurus().getMotcleList()) {
            xmlWriter.startOpenTag("term");
            // The id is written as decimal text, which AtlasSyncUtils.read parses back with
            // Integer.parseInt.
            xmlWriter.addAttribute("id", String.valueOf(term.getId()));
            xmlWriter.endOpenTag();
            for (Label label : term.getLabels()) {
                xmlWriter.startOpenTag("label");
                // The lang is written with toString and read back through Lang.build, so that pair
                // must stay consistent for a label to survive a round trip.
                xmlWriter.addAttribute("lang", label.getLang().toString());
                xmlWriter.endOpenTag();
                xmlWriter.addText(label.getLabelString());
                xmlWriter.closeTag("label", false);
            }
            xmlWriter.closeTag("term");
        }
        for (FicheMeta relation : atlas.getRelationCorpus().getFicheMetaList()) {
            xmlWriter.startOpenTag("relation");
            xmlWriter.addAttribute("type", AtlasUtils.getRelationType(relation));
            xmlWriter.endOpenTag();
            // A term linked to one relation under several modes gives several lien elements with
            // the same term id. For example, term 7 linked with modes a and b writes term="7"
            // mode="a" and then term="7" mode="b".
            for (Croisements.Entry entry : AtlasUtils.getTermCroisements(atlas, relation).getEntryList()) {
                for (Lien lien : entry.getCroisement().getLienList()) {
                    xmlWriter.startOpenTag("lien");
                    // The subset item is the term motcle, so its id matches a term id written in
                    // the first loop.
                    xmlWriter.addAttribute("term", String.valueOf(entry.getSubsetItem().getId()));
                    xmlWriter.addAttribute("mode", lien.getMode());
                    xmlWriter.closeEmptyTag();
                }
            }
            xmlWriter.closeTag("relation");
        }
        xmlWriter.closeTag("atlas-sync");
    }

}
