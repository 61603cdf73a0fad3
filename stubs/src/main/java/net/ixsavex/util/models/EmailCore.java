/* Stand-in for the host utility library's EmailCore: an address with an optional real name. */
package net.ixsavex.util.models;

public final class EmailCore {

    private final String addrSpec;
    private final String realName;

    private EmailCore(String addrSpec, String realName) {
        this.addrSpec = addrSpec;
        this.realName = realName;
    }

    /**
     * Host side: "addr@domain" or "Real Name &lt;addr@domain&gt;"; null when it is not an address.
     */
    public static EmailCore parse(String text) {
        String realName = "";
        String addr = text.trim();
        int idx = addr.indexOf('<');
        if ((idx != -1) && addr.endsWith(">")) {
            realName = addr.substring(0, idx).trim();
            addr = addr.substring(idx + 1, addr.length() - 1).trim();
        }
        if (!addr.matches("[^@\\s<>]+@[^@\\s<>]+\\.[^@\\s<>]+")) {
            return null;
        }
        return new EmailCore(addr, realName);
    }

    @Override
    public String toString() {
        return realName.isEmpty() ? addrSpec : realName + " <" + addrSpec + ">";
    }

}
