package net.cybenix.atlas.liens;

/**
 * Any link of the atlas: a natural link held by the atlas (LienNaturel) or a link deduced from them
 * (LienDeduit).
 */
public interface Lien {

}
