/*
 * Immutable pair of float coordinates, fixed in the constructor and read through getX and getY.
 */
package com.evdarex.uikit.transform;

/**
 * A point in dp.
 */
public class Position {
    private final float x;
    private final float y;

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
