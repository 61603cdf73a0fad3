/* Stand-in for the host utility library's Argument: one word of a template instruction, "key" or "key=value". */
package net.ixsavex.util.instruction;

public final class Argument {

    private final String key;
    private final String value;

    public Argument(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Host side: the value after "=", or null.
     */
    public String getValue() {
        return value;
    }

}
