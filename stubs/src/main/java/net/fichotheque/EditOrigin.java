/* Stand-in for the host data model's EditOrigin: where an edit comes from. */
package net.fichotheque;

public final class EditOrigin {

    private final String source;

    public EditOrigin(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return source;
    }

}
