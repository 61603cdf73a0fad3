/*
 * Collects a clickable link marker for every block whose term is a Descripteur with a URL
 * attribute. update takes the active libellé blocks first, then the liaison blocks.
 * getLinkBlockAtP answers hit tests, and painting goes through LinkLayerDisplay. setBlockLocator
 * must come before update.
 */
package net.cybenix.atlas.display.layers.common;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.cybenix.atlas.AtlasAttributes;
import net.cybenix.atlas.Term;
import net.cybenix.atlas.descripteurs.Descripteur;
import net.cybenix.atlas.display.blocks.BlockLocator;
import net.cybenix.atlas.display.blocks.LibelleBlock;
import net.cybenix.atlas.display.blocks.LinkBlock;
import net.cybenix.atlas.display.layers.Layer;
import net.ixsavex.util.attr.Attribute;

public class LinkLayer implements Layer {

    /**
     * Starts empty, so hit tests and painting before the first update find nothing instead of
     * failing.
     */
    private LinkBlock[] linkBlockArray = new LinkBlock[0];
    private BlockLocator blockLocator;
    private String name;
    private int index;

    public LinkLayer() {
    }

    @Override
    public void setBlockLocator(BlockLocator blockLocator) {
        this.blockLocator = blockLocator;
    }

    @Override
    public void update() {
        // Libellé blocks are added before liaison blocks, so where markers overlap,
        // getLinkBlockAtP returns the libellé one.
        List<LinkBlock> blockList = new ArrayList<LinkBlock>();
        addBlocks(blockList, blockLocator.getActiveLibelleBlockList());
        addBlocks(blockList, blockLocator.getLiaisonBlockList());
        int size = blockList.size();
        linkBlockArray = new LinkBlock[size];
        for (int i = 0; i < size; i++) {
            linkBlockArray[i] = blockList.get(i);
        }
    }

    /**
     * Returns the first marker in array order containing the point, or null.
     */
    public LinkBlock getLinkBlockAtP(Point P) {
        int size = linkBlockArray.length;
        for (int i = 0; i < size; i++) {
            if (linkBlockArray[i].contains(P)) {
                return linkBlockArray[i];
            }
        }
        return null;
    }

    /**
     * Fixed-size list backed by the current array; update assigns a new array, so a list obtained
     * earlier keeps the old markers.
     */
    public List getLinkBlockList() {
        return Arrays.asList(linkBlockArray);
    }

    @Override
    public void paintLayer(Graphics2D g) {
        LinkLayerDisplay.paint(this, g);
    }

    /**
     * Every element must be a LibelleBlock, liaison blocks included, or the cast fails.
     */
    private void addBlocks(List<LinkBlock> blockList, List libelleBlockList) {
        Iterator it = libelleBlockList.iterator();
        while (it.hasNext()) {
            LibelleBlock libelleBlock = (LibelleBlock) it.next();
            addBlock(blockList, libelleBlock);
        }
    }

    /**
     * Skips terms that are not a Descripteur and descriptors without a URL attribute; only the
     * attribute's first value becomes the link target.
     */
    private void addBlock(List<LinkBlock> blockList, LibelleBlock libelleBlock) {
        Term term = libelleBlock.getTerm();
        if (!(term instanceof Descripteur)) {
            return;
        }
        Descripteur descripteur = (Descripteur) term;
        Attribute attribute = descripteur.getAttributes().getAttribute(AtlasAttributes.URL_KEY);
        if (attribute != null) {
            LinkBlock linkBlock = new LinkBlock(attribute.getFirstValue(), libelleBlock);
            blockList.add(linkBlock);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }
}
