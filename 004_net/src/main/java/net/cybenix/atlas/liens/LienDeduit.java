package net.cybenix.atlas.liens;

/**
 * A link deduced from the natural links; its position is 1 (aval), 2 (égal) or 3 (amont).
 */
public interface LienDeduit extends Lien {

    /**
     * Callers compare against 1, 2 or 3; this file declares no named constants for them.
     */
    public short getPosition();

}
