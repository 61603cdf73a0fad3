/*
 * Reads the direct link children of a DOM element and, for each one whose iddesc names a known
 * descriptor and whose href is a well-formed URL, stores that href as the descriptor's URL
 * attribute through the editor.
 */
package net.cybenix.atlas.xml.dsmd.crtxml;

import java.net.MalformedURLException;
import java.net.URL;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.AtlasEditor;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.descripteurs.Iddesc;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.text.CleanedString;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReferencesDOMReader {
   
   private AtlasEditor atlasEditor;
   private Atlas atlas;
   
   /**
    * The atlas is fetched once here and used only for descriptor lookups, while writes go through
    * the editor.
    */
   public ReferencesDOMReader (AtlasEditor atlasEditor) {
      this.atlasEditor = atlasEditor;
      this.atlas = atlasEditor.getAtlas();
   }

   /**
    * Only direct element children tagged link are handled; text, comments, other tags and nested
    * links are ignored.
    */
   public void read (Element element_xml) {
      NodeList liste = element_xml.getChildNodes();
      for (int i = 0; i < liste.getLength(); i++) {
         Node nd = liste.item(i);
         if (nd.getNodeType() == Node.ELEMENT_NODE) {
            Element el = (Element)nd;
            String tagname = el.getTagName();
            if (tagname.equals("link")) {
               readLink(el);
            }
         }
      }
   }

   
   private void readLink(Element element_xml) {
      Descripteur descripteur = null;
      String iddescString = element_xml.getAttribute("iddesc");
      // A link with no iddesc, or one naming no known descriptor, leaves descripteur null and is
      // skipped.
      if (iddescString.length() > 0) {
         Iddesc iddesc = Iddesc.parse(iddescString);
         descripteur = atlas.getDescripteurs().getDescripteurByIddesc(iddesc);
      }
      if (descripteur != null) {
         CleanedString href = CleanedString.newInstance(element_xml.getAttribute("href"));
         // When newInstance gives null, the link is skipped without storing anything.
         if (href != null) {
            try {
               // only checks that href is a well-formed URL
               new URL(href.toString());
               atlasEditor.putAttribute(descripteur, AttributeBuilder.toAttribute(AtlasAttributes.URL_KEY, href));
            } catch (MalformedURLException mue) {
               // malformed links are skipped
            }
         }
      }
   }

}
