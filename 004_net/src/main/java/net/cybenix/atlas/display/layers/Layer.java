/*
 * Contract for a named, indexed drawing layer that takes a BlockLocator, paints onto a Graphics2D
 * and can be told to update.
 */
package net.cybenix.atlas.display.layers;

import java.awt.Graphics2D;

import net.cybenix.atlas.display.blocks.BlockLocator;

public interface Layer {


    void setName(String name);

    void setIndex(int index);

    void setBlockLocator(BlockLocator blockLocator);

    void paintLayer(Graphics2D g2);

    String getName();

    int getIndex();
    
    void update();

}
