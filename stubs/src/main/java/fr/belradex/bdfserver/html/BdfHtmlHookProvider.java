/* Stand-in for the host's BdfHtmlHookProvider: gives a hook for a host page class, or null. */
package fr.belradex.bdfserver.html;

public interface BdfHtmlHookProvider {

    public BdfHtmlHook getBdfHtmlHook(Class bdfHtmlProducerClass);

}
