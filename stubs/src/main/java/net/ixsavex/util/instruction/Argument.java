/* Stand-in for the host utility library's Argument: one "key" or "key=value" part of an instruction. */
package net.ixsavex.util.instruction;

public class Argument {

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
     * The value after "=", or null.
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return (value == null) ? key : key + "=" + value;
    }

}
