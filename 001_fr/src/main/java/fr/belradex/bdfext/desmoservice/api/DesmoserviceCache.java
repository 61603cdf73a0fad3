package fr.belradex.bdfext.desmoservice.api;

/**
 * Single lookup from a desmographie name to its Desmographie.
 */
public interface DesmoserviceCache {

    public Desmographie getDesmographie(String desmographieName);

}
