package net.cybenix.atlas.liens;

/**
 * A link stored in the atlas: hiérarchique, symétrique or structurel.
 */
public interface LienNaturel extends Lien {

}
