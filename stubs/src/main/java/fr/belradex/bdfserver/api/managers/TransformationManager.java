/*
 * Stand-in for the host's TransformationManager: XSLT templates, read from the data folder's
 * transformations/<fiche|section>/<name>.xsl, or the built-in default ones.
 */
package fr.belradex.bdfserver.api.managers;

import fr.belradex.bdfserver.api.storage.ResourceStorages;
import java.io.IOException;
import java.io.InputStream;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;
import net.fichotheque.exportation.transformation.SimpleTemplate;
import net.fichotheque.exportation.transformation.TemplateKey;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.text.RelativePath;

public class TransformationManager {

    private final ResourceStorages resourceStorages;

    public TransformationManager(ResourceStorages resourceStorages) {
        this.resourceStorages = resourceStorages;
    }

    /**
     * Null when the template is unknown and useDefault is false.
     */
    public SimpleTemplate getSimpleTemplate(TemplateKey templateKey, boolean useDefault) {
        String instance = templateKey.getTransformationKey().toString();
        DocStream docStream = resourceStorages.getResourceDocStream(RelativePath.build("transformations/" + instance + "/" + templateKey.getName() + ".xsl"));
        try {
            if (docStream != null) {
                try (InputStream is = docStream.getInputStream()) {
                    return compile(is);
                }
            } else if (useDefault) {
                try (InputStream is = getClass().getResourceAsStream(instance + "-default.xsl")) {
                    return compile(is);
                }
            }
            return null;
        } catch (IOException | TransformerConfigurationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static SimpleTemplate compile(InputStream is) throws TransformerConfigurationException {
        return new SimpleTemplate(TransformerFactory.newInstance().newTemplates(new StreamSource(is)));
    }

}
