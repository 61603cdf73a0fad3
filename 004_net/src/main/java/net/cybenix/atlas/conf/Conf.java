package net.cybenix.atlas.conf;

/**
 * The parameters of an atlas session (see SessionConfKeys), read through the utility library's
 * Conf.
 */
public interface Conf extends net.ixsavex.util.conf.Conf {

}
