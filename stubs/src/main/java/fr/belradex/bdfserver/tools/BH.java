/* Stand-in for the host's BH: builds the relative URL of a host or extension page. */
package fr.belradex.bdfserver.tools;

public final class BH {

    private final String domain;
    private String page;

    private BH(String domain) {
        this.domain = domain;
    }

    public static BH domain(String domain) {
        return new BH(domain);
    }

    public BH page(String page) {
        this.page = page;
        return this;
    }

    /**
     * "domain?page=name", or the domain alone.
     */
    @Override
    public String toString() {
        return (page == null) ? domain : domain + "?page=" + page;
    }

}
