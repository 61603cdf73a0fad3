/*
 * Stand-in for the host's BH: builds the relative URL of a host or extension page. It is a
 * CharSequence, so it goes as it is where a URL is wanted (HtmlAttributes.href).
 */
package fr.belradex.bdfserver.tools;

import net.fichotheque.SubsetItem;
import net.fichotheque.SubsetKey;

public final class BH implements CharSequence {

    private final String domain;
    private String page;
    private SubsetItem subsetItem;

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
     * The item the page shows: "&corpus=NAME&id=ID" (thesaurus=, sphere= for the other kinds).
     */
    public BH subsetItem(SubsetItem subsetItem) {
        this.subsetItem = subsetItem;
        return this;
    }

    /**
     * "domain?page=name", or the domain alone, then the item's parameters.
     */
    @Override
    public String toString() {
        String url = (page == null) ? domain : domain + "?page=" + page;
        if (subsetItem != null) {
            SubsetKey subsetKey = subsetItem.getSubset().getSubsetKey();
            String category = subsetKey.getKeyString().substring(0, subsetKey.getKeyString().indexOf('_'));
            url = url + ((page == null) ? "?" : "&") + category + "=" + subsetKey.getSubsetName() + "&id=" + subsetItem.getId();
        }
        return url;
    }

    @Override
    public int length() {
        return toString().length();
    }

    @Override
    public char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

}
