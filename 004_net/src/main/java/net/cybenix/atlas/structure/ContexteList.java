/*
 * Read-only indexed view of contextes, read by index from zero up to getContexteCount.
 */
package net.cybenix.atlas.structure;

public interface ContexteList {

    public int getContexteCount();

    public Contexte getContexte(int i);

}
