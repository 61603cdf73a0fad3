/* Stand-in for the host data model's TransformationKey: what a transformation applies to. */
package net.fichotheque.exportation.transformation;

public final class TransformationKey {

    public final static TransformationKey SECTION_INSTANCE = new TransformationKey("section");
    /**
     * Host side.
     */
    public final static TransformationKey FICHE_INSTANCE = new TransformationKey("fiche");
    private final String name;

    private TransformationKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
