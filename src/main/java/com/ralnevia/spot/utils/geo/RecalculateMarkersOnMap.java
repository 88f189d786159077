/*
 * Spreads markers over a hexagonal tile grid so that no two share a tile, using MapGlobalMercator
 * at a fixed zoom. Every placed marker is remembered in markersByTile under a column_row key. Each
 * recalculateMarkerLocation call does one of three things: it keeps the marker's position, snaps
 * the marker to its tile's reference point plus a neighbour's offset, or moves it to the nearest
 * free tile around the marker that already holds its tile. The map lives as long as the instance,
 * so the results depend on the order markers arrive. Earlier markers' positions are never changed,
 * only their stored shifts.
 */
package com.ralnevia.spot.utils.geo;

import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.utils.DebugLogStub;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.HashMap;

public class RecalculateMarkersOnMap {

    private String tag = RecalculateMarkersOnMap.class.getSimpleName();
    /**
     * 瓦片编号 - 占据该瓦片的点 的映射
     */
    private HashMap<String, MarkerBean> markersByTile = new HashMap<>();

    /**
     * 每次地图视图层级变化之后，利用这个规则来重新计算点位置
     */
    public MarkerBean recalculateMarkerLocation(MarkerBean markerBean,
                                                double zoomScale) {

        // A null input returns null. A non-null marker must have a LatLng. The same object is
        // returned, possibly with a changed LatLng or tileBoundTo.
        if (markerBean == null) return null;

        //瓦片计算固定使用该层级，不使用传入的 zoomScale
        final double tileZoom = 19.05;

        //如果该瓦片已被占用了，则按照规则寻找到相邻的一个瓦片占用之
        TileIndex index = MapGlobalMercator.getInstance().latLonToTile(
                markerBean.getLatLng().getLatitude(),
                markerBean.getLatLng().getLongitude(),
                tileZoom);

        // Key of the marker's own tile, used both to detect a collision and to register the
        // marker.
        String markerLocationStr = index.getColumn() + "_" + index.getRow();
        DebugLogStub.log(tag, "reCalculateOneMarkerLocation()---   userID = " + markerBean.getUserId()
                + " ****  nick = " + markerBean.getNick()
                + " ****  input longitude = " + markerBean.getLatLng().getLongitude()
                + " ****  input latitude = " + markerBean.getLatLng().getLatitude()
                + " ****  markerLocationStr = " + markerLocationStr
                + " ****  zoomScale = " + tileZoom);
        MarkerBean conflictTile = markersByTile.get(markerLocationStr);
        if (null != conflictTile) {
            //该瓦片已被其他浓缩icon占据
            DebugLogStub.log(tag, "reCalculateOneMarkerLocation()---   null!= conflictTile ");
            //点位置做偏移
            if (conflictTile.getTileBoundTo() == null) {
                LatLng originalLatLng = MapGlobalMercator.getInstance().tileToLatLng(index.getColumn(),
                        index.getRow(), tileZoom);
                //计算原始位置与偏移后的位置的度数差值
                double latShift = conflictTile.getLatLng().getLatitude() - originalLatLng.getLatitude();
                double lonShift = conflictTile.getLatLng().getLongitude() - originalLatLng.getLongitude();
                //保存数据
                conflictTile.setLatShift(latShift);
                conflictTile.setLonShift(lonShift);
            } else {
                conflictTile = conflictTile.getTileBoundTo();
            }

            // Bound before the search, so the marker records its anchor even when it is placed
            // several rings away.
            markerBean.setTileBoundTo(conflictTile);

            // The search is centred on the anchor's tile, which can differ from the incoming
            // marker's tile when the occupant was itself a displaced marker.
            TileIndex conflictMarkerLocation = MapGlobalMercator.getInstance().latLonToTile(
                    conflictTile.getLatLng().getLatitude(),
                    conflictTile.getLatLng().getLongitude(),
                    tileZoom);

            String findTileKey0 = conflictMarkerLocation.getColumn() + "_" + conflictMarkerLocation.getRow();
            int[] aroundTileX0 = new int[]{0, 1, -1};
            int[] aroundTileY0 = new int[]{1, -1};

            // Odd rows are shifted half a tile right, so from an odd row the neighbours in rows at
            // an odd offset sit one column further right.
            boolean isConflictTileRowOdd = ((int) conflictMarkerLocation.getRow()) % 2 == 1;
            //从第一圈开始逐圈向外查找空闲瓦片
            for (int layer = 3; markersByTile.get(findTileKey0) != null; layer++) {
                int circleNumOuter = layer / 3;
                int circleNumInner = layer % 3;
                int startNum = 2;
                int endNum = 2 * circleNumOuter + 2;

                // For columns at ±ring, the same row is tried before the other rows.
                if (circleNumInner != 0) {
                    findTileKey0 = conflictMarkerLocation.getColumn() + aroundTileX0[circleNumInner] * circleNumOuter + "_"
                            + conflictMarkerLocation.getRow();
                    if (markersByTile.get(findTileKey0) == null) {
                        LatLng newLatlng = MapGlobalMercator.getInstance().tileToLatLng(
                                conflictMarkerLocation.getColumn() + aroundTileX0[circleNumInner] * circleNumOuter,
                                conflictMarkerLocation.getRow(),
                                tileZoom);

                        // Adding the anchor's shift to the candidate's reference point keeps
                        // relocated markers at the same offset within their tiles as the anchor.
                        // The result is clamped to valid ranges.
                        double lat = Math.max(-90, Math.min(90, newLatlng.getLatitude()
                                + conflictTile.getLatShift()));
                        double lng = Math.max(-180, Math.min(180, newLatlng.getLongitude()
                                + conflictTile.getLonShift()));
                        markerBean.setLatLng(new LatLng(lat, lng));
                        markersByTile.put(findTileKey0, markerBean);
                        return markerBean;
                    }
                }
                // i runs from 2 to 2·ring+1, giving a row offset of i/2 times +1 for even i and −1
                // for odd i; ring 2 gives +1, −1, +2 and −2.
                for (int i = startNum; i < endNum; i++) {
                    //同一列只查找该圈最外侧的上下两行
                    if (0 == circleNumInner && i < endNum - 2) {
                        continue;
                    }
                    // Example from odd row 5: i = 2 gives offset +1, which is odd, so row 6 is
                    // tried one column to the right. i = 4 gives offset +2, which is even, so the
                    // plain branch below tries row 7 in the same column.
                    if (isConflictTileRowOdd && Math.abs(i / 2 * aroundTileY0[i % 2] % 2) == 1) {
                        findTileKey0 = conflictMarkerLocation.getColumn() + circleNumOuter * aroundTileX0[circleNumInner] + 1 + "_"
                                + (conflictMarkerLocation.getRow() + i / 2 * aroundTileY0[i % 2]);
                        if (markersByTile.get(findTileKey0) == null) {
                            LatLng newLatlng = MapGlobalMercator.getInstance().tileToLatLng(
                                    conflictMarkerLocation.getColumn() + circleNumOuter * aroundTileX0[circleNumInner] + 1,
                                    conflictMarkerLocation.getRow() + i / 2 * aroundTileY0[i % 2],
                                    tileZoom);
                            double lat = Math.max(-90, Math.min(90, newLatlng.getLatitude()
                                    + conflictTile.getLatShift()));
                            double lng = Math.max(-180, Math.min(180, newLatlng.getLongitude()
                                    + conflictTile.getLonShift()));
                            markerBean.setLatLng(new LatLng(lat, lng));
                            markersByTile.put(findTileKey0, markerBean);
                            return markerBean;
                        }
                        // An occupied shifted candidate skips the plain candidate for this i.
                        continue;
                    }

                    // Even conflict rows, and even row offsets from odd rows, use the column
                    // offset unchanged.
                    findTileKey0 = conflictMarkerLocation.getColumn() + aroundTileX0[circleNumInner] * circleNumOuter + "_"
                            + (conflictMarkerLocation.getRow() + aroundTileY0[i % 2] * i / 2);
                    if (markersByTile.get(findTileKey0) == null) {
                        LatLng newLatlng = MapGlobalMercator.getInstance().tileToLatLng(
                                conflictMarkerLocation.getColumn() + aroundTileX0[circleNumInner] * circleNumOuter,
                                conflictMarkerLocation.getRow() + aroundTileY0[i % 2] * i / 2,
                                tileZoom);
                        double lat = Math.max(-90, Math.min(90, newLatlng.getLatitude()
                                + conflictTile.getLatShift()));
                        double lng = Math.max(-180, Math.min(180, newLatlng.getLongitude()
                                + conflictTile.getLonShift()));
                        markerBean.setLatLng(new LatLng(lat, lng));

                        markersByTile.put(findTileKey0, markerBean);
                        return markerBean;
                    }
                }
            }
        } else {
            DebugLogStub.log(tag, "reCalculateOneMarkerLocation()---   null == conflictTile ");
            //该瓦片未被其他浓缩icon占据
            MarkerBean findMarkerBean = findNearbyMarker(index.getColumn(), index.getRow());
            if (findMarkerBean != null) {
                // Same anchor rule as above: an unbound neighbour gets its shift computed and
                // stored, otherwise its anchor's stored shift is used.
                if (findMarkerBean.getTileBoundTo() == null) {
                    TileIndex originalTileIndex = MapGlobalMercator.getInstance().
                            latLonToTile(findMarkerBean.getLatLng().getLatitude(),
                                    findMarkerBean.getLatLng().getLongitude(),
                                    tileZoom);

                    LatLng originalLatLng = MapGlobalMercator.getInstance().tileToLatLng(
                            originalTileIndex.getColumn(), originalTileIndex.getRow(), tileZoom);
                    //计算原始位置与偏移后的位置的度数差值
                    double latShift = findMarkerBean.getLatLng().getLatitude() - originalLatLng.getLatitude();
                    double lonShift = findMarkerBean.getLatLng().getLongitude() - originalLatLng.getLongitude();
                    //保存数据
                    findMarkerBean.setLatShift(latShift);
                    findMarkerBean.setLonShift(lonShift);
                } else {
                    findMarkerBean = findMarkerBean.getTileBoundTo();
                }

                // The marker moves to its own tile's reference point plus that shift, and its
                // tileBoundTo is left as it was.
                LatLng orginalLatlng = MapGlobalMercator.getInstance().tileToLatLng(
                        index.getColumn(), index.getRow(), tileZoom);
                markerBean.setLatLng(new LatLng(orginalLatlng.getLatitude()
                        + findMarkerBean.getLatShift(),
                        orginalLatlng.getLongitude()
                                + findMarkerBean.getLonShift()));
                markersByTile.put(markerLocationStr, markerBean);
                return markerBean;
            } else {
                //如果该瓦片未被占用，则直接占用之
                markerBean.setTileBoundTo(null);
                markerBean.setLatLng(markerBean.getLatLng());
                markersByTile.put(markerLocationStr, markerBean);
                return markerBean;
            }
        }
        // Reached only when the ring search is skipped because the anchor's tile key is free.
        return markerBean;
    }

    /**
     * 查找与给定瓦片相邻的六个瓦片中已被占据的点
     *
     * @param tileColumn 瓦片的列编号
     * @param tileRow    瓦片的行编号
     * @return 相邻瓦片中找到的第一个点，没有则返回 null
     */
    public MarkerBean findNearbyMarker(double tileColumn, double tileRow) {
        int[] aroundTileX0 = new int[]{-1, -1, 0, 1, 0, -1};
        int[] aroundTileY0 = new int[]{0, -1, -1, 0, 1, 1};
        // Math.abs makes negative odd rows count as odd, since −3 % 2 is −1. The row offsets are
        // 0, −1, −1, 0, 1, 1. Against these, even rows use column offsets −1, −1, 0, 1, 0, −1 and
        // odd rows use −1, 0, 1, 1, 1, 0, matching the half-tile shift of odd rows.
        if (Math.abs(tileRow % 2d) == 1d) {
            aroundTileX0[0] = -1;
            aroundTileX0[1] = 0;
            aroundTileX0[2] = 1;
            aroundTileX0[3] = 1;
            aroundTileX0[4] = 1;
            aroundTileX0[5] = 0;
        }
        // Neighbours are checked in a fixed order, so when several are occupied the first in that
        // order is returned.
        for (int i = 0; i < 6; i++) {
            String findTileKey0 = (aroundTileX0[i] + tileColumn) + "_" + (aroundTileY0[i] + tileRow);
            MarkerBean userDataBean = markersByTile.get(findTileKey0);
            if (null != userDataBean) {
                return userDataBean;
            }
        }
        return null;
    }
}
