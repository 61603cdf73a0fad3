package fr.belradex.bdfext.cybenix;

import net.cybenix.atlas.Atlas;
import net.cybenix.atlas.conf.Conf;

/**
 * A loaded atlas with its name, its session configuration and the code CybenixManager gave it.
 */
public interface Desmographie {

    public int getCode();

    public String getName();

    public Atlas getAtlas();

    public Conf getSessionConf();

}
