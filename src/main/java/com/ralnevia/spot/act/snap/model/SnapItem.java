/*
 * The shared list model: viewType picks the row layout, visible enables the row, and animate
 * requests one done animation.
 */
package com.ralnevia.spot.act.snap.model;

public class SnapItem {
    /**
     * -1 matches no layout type in the adapter, so it must be set before the item is shown.
     */
    public int viewType = -1;
    public boolean visible = true;
    public int friendId;
    public boolean animate = false;
    public String imageUrl;
    public String name;
}
