/* Stand-in for the host utility library's DefBuilder: labels and attributes of a definition being built. */
package net.ixsavex.util.misc;

import java.util.LinkedHashMap;
import java.util.Map;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.attr.AttributesBuilder;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.Labels;

public abstract class DefBuilder {

    private final Map<Lang, Label> labelMap = new LinkedHashMap<Lang, Label>();
    private final AttributesBuilder attributesBuilder = new AttributesBuilder();

    protected DefBuilder() {
    }

    /**
     * A later label in the same language replaces the earlier one.
     */
    public void putLabel(Label label) {
        labelMap.put(label.getLang(), label);
    }

    public AttributesBuilder getAttributesBuilder() {
        return attributesBuilder;
    }

    protected Labels toLabels() {
        return new Labels(labelMap.values());
    }

    protected Attributes toAttributes() {
        return attributesBuilder.toAttributes();
    }

}
