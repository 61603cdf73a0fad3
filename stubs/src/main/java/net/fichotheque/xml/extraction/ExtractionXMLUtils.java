/*
 * Stand-in for the host data model's ExtractionXMLUtils: fiche contents as extraction XML,
 * <section corpus="..."><p>...</p></section> for a section and, host side,
 * <fiche corpus="..." id="..." lang="..."><titre/><field key="..."><item/></field></fiche> for a fiche.
 */
package net.fichotheque.xml.extraction;

import java.util.List;
import java.util.Map;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.corpus.fiche.Section;
import net.fichotheque.extraction.ExtractParameters;

public final class ExtractionXMLUtils {

    private ExtractionXMLUtils() {
    }

    public static String ficheBlocksToExtractionString(Section section, ExtractParameters extractParameters, SubsetKey corpusKey) {
        StringBuilder buf = new StringBuilder();
        buf.append("<section corpus=\"").append(escape(corpusKey.getSubsetName())).append("\">");
        if (section != null) {
            for (int i = 0; i < section.size(); i++) {
                String paragraph = section.get(i).toString();
                if (!paragraph.isEmpty() || extractParameters.isWithEmpty()) {
                    buf.append("<p>").append(escape(paragraph)).append("</p>");
                }
            }
        }
        return buf.append("</section>").toString();
    }

    /**
     * Host side.
     */
    public static String ficheToExtractionString(FicheMeta ficheMeta) {
        StringBuilder buf = new StringBuilder();
        buf.append("<fiche corpus=\"").append(escape(ficheMeta.getSubsetKey().getSubsetName())).append("\" id=\"").append(ficheMeta.getId());
        buf.append("\" lang=\"").append((ficheMeta.getLang() == null) ? "" : ficheMeta.getLang().toString()).append("\">");
        buf.append("<titre>").append(escape(ficheMeta.getTitle())).append("</titre>");
        for (Map.Entry<String, List<FicheItem>> entry : ficheMeta.getFieldMap().entrySet()) {
            if (entry.getKey().equals("titre")) {
                continue;
            }
            buf.append("<field key=\"").append(entry.getKey()).append("\">");
            for (FicheItem ficheItem : entry.getValue()) {
                buf.append("<item>").append(escape(ficheItem.toString())).append("</item>");
            }
            buf.append("</field>");
        }
        return buf.append("</fiche>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
