/*
 * Serializes a PrerequestDefManager to XML using the tag helpers inherited from XMLPart.
 * appendPrerequestDefManager wraps the definitions in a prerequestdef-manager element and passes
 * each one, in list order, to appendPrerequestDef, which writes a single prereq element. Each
 * method opens and closes its own tags, so appendPrerequestDef can also be called on its own
 * inside any element already open on the writer.
 */
package fr.belradex.bdfext.scarabe.xml;

import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDef;
import fr.belradex.bdfext.scarabe.api.analytique.PrerequestDefManager;

import java.io.IOException;
import java.util.List;

import net.fichotheque.SubsetKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.text.LabelUtils;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class PrerequestDefManagerXMLWriter extends XMLPart {

    public PrerequestDefManagerXMLWriter(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    public void appendPrerequestDefManager(PrerequestDefManager prerequestDefManager) throws IOException {
        openTag("prerequestdef-manager");
        for (PrerequestDef prerequestDef : prerequestDefManager.getPrerequestDefList()) {
            appendPrerequestDef(prerequestDef);
        }
        closeTag("prerequestdef-manager");
    }

    public void appendPrerequestDef(PrerequestDef prerequestDef) throws IOException {
        openTag("prereq");
        // Writes one subset element per key, using its key string, before the labels.
        for (SubsetKey subsetKey : prerequestDef.getSubsetKeyList()) {
            addSimpleElement("subset", subsetKey.getKeyString());

        }
        LabelUtils.addLabels(this, prerequestDef.getTitleLabels());
        List<Object> includeList = prerequestDef.getIncludeList();
        // An empty include list writes no include element at all, not an empty one.
        if (!includeList.isEmpty()) {
            openTag("include");
            for (Object obj : includeList) {
                // Integer entries become id elements and String entries become idalpha elements,
                // and entries of any other type are skipped. For example, [12, "abc"] writes id 12
                // then idalpha abc.
                if (obj instanceof Integer) {
                    addSimpleElement("id", obj.toString());
                } else if (obj instanceof String) {
                    addSimpleElement("idalpha", obj.toString());
                }
            }
            closeTag("include");
        }
        List<Object> excludeList = prerequestDef.getExcludeList();
        // Follows the same rules as the include block.
        if (!excludeList.isEmpty()) {
            openTag("exclude");
            for (Object obj : excludeList) {
                if (obj instanceof Integer) {
                    addSimpleElement("id", obj.toString());
                } else if (obj instanceof String) {
                    addSimpleElement("idalpha", obj.toString());
                }
            }
            closeTag("exclude");
        }
        // Attributes are written last, just before prereq closes.
        AttributeUtils.addAttributes(this, prerequestDef.getAttributes());
        closeTag("prereq");
    }

}
