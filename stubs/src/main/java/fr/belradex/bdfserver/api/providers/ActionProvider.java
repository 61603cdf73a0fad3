/* Stand-in for the host's ActionProvider: an extension provider the host asks for (the stand-in host asks nothing of it). */
package fr.belradex.bdfserver.api.providers;


public interface ActionProvider {

}
