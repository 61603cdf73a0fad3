/*
 * Gives a named desmographie's atlas together with its session configuration.
 */
package fr.belradex.bdfext.desmoservice.api;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.conf.Conf;

public interface Desmographie {

    public String getName();

    public Atlas getAtlas();

    public Conf getSessionConf();

}
