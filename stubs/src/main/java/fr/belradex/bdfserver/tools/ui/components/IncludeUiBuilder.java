/* Stand-in for the host's IncludeUiBuilder: a changed copy of an IncludeUi. */
package fr.belradex.bdfserver.tools.ui.components;

import fr.belradex.bdfserver.api.ui.IncludeUi;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.Attributes;

public class IncludeUiBuilder {

    private final IncludeUi includeUi;
    private final Attributes attributes;
    private final AttributeChanges attributeChanges = new AttributeChanges();

    private IncludeUiBuilder(IncludeUi includeUi) {
        this.includeUi = includeUi;
        this.attributes = new Attributes(includeUi.getAttributes());
    }

    public static IncludeUiBuilder init(IncludeUi includeUi) {
        return new IncludeUiBuilder(includeUi);
    }

    public static IncludeUiBuilder derive(IncludeUi includeUi) {
        return new IncludeUiBuilder(includeUi);
    }

    public AttributeChanges getAttributesBuilder() {
        return attributeChanges;
    }

    public AttributeChanges getAttributeChangeBuilder() {
        return attributeChanges;
    }

    public IncludeUi toIncludeUi() {
        return new IncludeUi(includeUi.getName(), includeUi.getLabel(), attributes);
    }


    public class AttributeChanges {

        public AttributeChanges appendValue(AttributeKey attributeKey, String value) {
            AttributeBuilder builder = new AttributeBuilder(attributeKey);
            Attribute current = attributes.getAttribute(attributeKey);
            if (current != null) {
                current.forEach(builder::addValue);
            }
            attributes.putAttribute(builder.addValue(value).toAttribute());
            return this;
        }

    }

}
