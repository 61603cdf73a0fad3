package net.cybenix.atlas.xml.dsmd;

/**
 * The dsmd format version written and read without a warning.
 */
public interface DsmdConstants {

    /**
     * A document declaring any other version than this one gets upperVersionWarning.
     */
    public final static String DSMD_VERSION = "1.0";

}
