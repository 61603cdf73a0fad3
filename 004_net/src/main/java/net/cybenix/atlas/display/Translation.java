/*
 * Fixed west and north offsets, both zero by default, added to coordinates during export.
 * translate moves the given Point in place and returns that same object.
 */
package net.cybenix.atlas.display;

import java.awt.Point;

public class Translation {

    private int west;
    private int north;


    public Translation() {
    }


    public Translation(int west, int north) {
        this.west = west;
        this.north = north;
    }


    public int getWestTranslation() {
        return west;
    }


    public int getNorthTranslation() {
        return north;
    }


    public Point translate(Point point) {
        point.translate(west, north);
        return point;
    }



}
