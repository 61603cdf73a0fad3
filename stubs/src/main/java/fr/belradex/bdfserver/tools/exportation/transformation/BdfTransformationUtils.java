/* Stand-in for the host's BdfTransformationUtils. */
package fr.belradex.bdfserver.tools.exportation.transformation;

import fr.belradex.bdfserver.api.instruction.BdfParameters;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.exportation.transformation.TemplateKey;
import net.fichotheque.exportation.transformation.TransformationKey;
import net.fichotheque.xml.extraction.ExtractionXMLUtils;
import net.ixsavex.util.localisation.Lang;

public final class BdfTransformationUtils {

    private BdfTransformationUtils() {
    }

    /**
     * The fiche as an HTML page, by the named fiche template (null or unknown: the default one).
     */
    public static String getFicheString(BdfParameters bdfParameters, String templateName, FicheMeta ficheMeta, Lang lang, String fichothequePath) {
        TemplateKey templateKey = (templateName == null) ? TemplateKey.toDefault(TransformationKey.FICHE_INSTANCE) : TemplateKey.build(TransformationKey.FICHE_INSTANCE, templateName);
        return bdfParameters.getBdfServer().getTransformationManager().getSimpleTemplate(templateKey, true)
                .transform(ExtractionXMLUtils.ficheToExtractionString(ficheMeta), TransformerParameters.build(lang).put("BDF_FICHOTHEQUEPATH", fichothequePath).getMap());
    }

}
