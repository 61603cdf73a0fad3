/* Stand-in for the host's BdfHtmlHook: what an extension adds to a host page. */
package fr.belradex.bdfserver.html;

public interface BdfHtmlHook {

    /**
     * Called before the page is printed (to add stylesheets...).
     */
    public void init(BdfServerHtmlProducer bdfHtmlProducer);

    /**
     * Called at each insert point of the page, by name.
     */
    public void insert(BdfServerHtmlProducer bdfHtmlProducer, String insertName);

}
