package com.ralnevia.spot.utils.geo;

/** A map tile by column and row. */
public class TileIndex {
    private final double column;
    private final double row;

    public TileIndex(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public double getColumn() {
        return column;
    }

    public double getRow() {
        return row;
    }
}
