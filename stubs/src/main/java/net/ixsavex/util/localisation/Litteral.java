/* Stand-in for the host utility library's Litteral: a text shown as it is, not localised. */
package net.ixsavex.util.localisation;

public final class Litteral {

    private final String text;

    public Litteral(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

}
