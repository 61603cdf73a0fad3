/* Stand-in for the host data model's TemplateKey: a named template of a transformation. */
package net.fichotheque.exportation.transformation;

public final class TemplateKey {

    private final TransformationKey transformationKey;
    private final String name;

    private TemplateKey(TransformationKey transformationKey, String name) {
        this.transformationKey = transformationKey;
        this.name = name;
    }

    public static TemplateKey toDefault(TransformationKey transformationKey) {
        return new TemplateKey(transformationKey, "_default");
    }

    /**
     * Host side.
     */
    public static TemplateKey build(TransformationKey transformationKey, String name) {
        return new TemplateKey(transformationKey, name);
    }

    /**
     * Host side.
     */
    public TransformationKey getTransformationKey() {
        return transformationKey;
    }

    /**
     * Host side.
     */
    public String getName() {
        return name;
    }

}
