package fr.belradex.bdfext.cybenix.json;

/**
 * The request parameters of the cybenix JSON outputs, as JsonProducerFactory reads them: type
 * ("ventilation" or "atlas"), desmo (a code or a name), root and name (ventilation), xyratio,
 * langlist (atlas), warnings, and conf:KEY (a session conf value). The factory names them
 * literally, so no constant is declared here.
 */
public interface Parameters {

}
