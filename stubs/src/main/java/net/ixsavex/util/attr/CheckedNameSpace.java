/* Stand-in for the host utility library's CheckedNameSpace: a validated attribute namespace. */
package net.ixsavex.util.attr;

public final class CheckedNameSpace {

    private final String name;

    private CheckedNameSpace(String name) {
        this.name = name;
    }

    public static CheckedNameSpace build(String name) {
        if (!name.matches("[a-zA-Z][-a-zA-Z0-9_.]*")) {
            throw new IllegalArgumentException("Wrong namespace: " + name);
        }
        return new CheckedNameSpace(name);
    }

    public static CheckedNameSpace parse(String name) throws java.text.ParseException {
        try {
            return build(name);
        } catch (IllegalArgumentException iae) {
            throw new java.text.ParseException(name, 0);
        }
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof CheckedNameSpace) && ((CheckedNameSpace) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

}
