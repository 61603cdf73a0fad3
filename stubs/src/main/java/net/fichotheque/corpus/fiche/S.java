/* Stand-in for the host data model's S: a span of a paragraph, with a type and a reference. */
package net.fichotheque.corpus.fiche;

public class S {

    private final short type;
    private final String value;
    private String ref;

    public S(short type, String ref, String value) {
        this.type = type;
        this.ref = ref;
        this.value = value;
    }

    public short getType() {
        return type;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * As the data file writes it.
     */
    @Override
    public String toString() {
        return "[[" + type + "|" + ref + "|" + value + "]]";
    }

}
