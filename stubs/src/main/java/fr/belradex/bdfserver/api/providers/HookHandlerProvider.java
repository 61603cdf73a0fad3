/* Stand-in for the host's HookHandlerProvider: an extension provider the host asks for (the stand-in host asks nothing of it). */
package fr.belradex.bdfserver.api.providers;


public interface HookHandlerProvider {

}
