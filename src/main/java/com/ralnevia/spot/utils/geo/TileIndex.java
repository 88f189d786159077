package com.ralnevia.spot.utils.geo;

/** A map tile by column and row. */
public class TileIndex {
    private final int column;
    private final int row;

    public TileIndex(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }
}
