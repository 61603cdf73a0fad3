package net.cybenix.atlas.boxes;

import java.awt.Dimension;
import java.awt.Point;

/**
 * L'interface TextBox encapsule toutes les données d'un bloc 
 * de texte a dessiner sous forme de boite. Sont comprises 
 * - la taille,
 * - le texte,
 * - les sauts de lignes,
 * - la police
 * - les couleurs 
 * - le padding.
 * 
 */
public interface TextBox {

    public Dimension getDimension();

    public String getText();

    public BoxSkin getBoxSkin();
    
    public int getLineCount();

    /**
     * i ranges from 0 to getLineCount() - 1.
     */
    public Line getLine(int i);

    interface Line {

        /**
         * Baseline start of the line, relative to the box's top-left corner.
         */
        public Point getStartPoint();

        public String getLineString();

        public int getLineLength();

        public int getLineAscent();

        public int getLineDescent();
    }
}
