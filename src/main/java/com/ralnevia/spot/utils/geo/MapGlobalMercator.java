/*
 * Converts between latitude/longitude, spherical Mercator meters and zoom-dependent pixel
 * coordinates, and maps pixels onto a grid of pointy-topped hexagonal tiles. latLonToTile chains
 * latLonToMeters, metersToPixels and metersToTile. tileToLatLng runs the reverse through
 * pixelsToLatLon, which chains pixelsToMeters and metersToLatLon. Callers share one lazily created
 * instance with fixed constants, and intermediate results pass through float PointF values, which
 * limits precision.
 */
package com.ralnevia.spot.utils.geo;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapGlobalMercator {

    private String tag = MapGlobalMercator.class.getSimpleName();
    private static MapGlobalMercator instance;

    // WGS84 赤道半径（米）
    private final int equatorRadius = 6378137;
    private final int maxZoom = 13;
    /**
     * 一张瓦片的尺寸宽高
     */
    private int tileSize = 256;
    /**
     * 零级时每个像素所占的米数
     */
    private double initialResolution = 2 * Math.PI * equatorRadius / tileSize;
    /**
     * 原点偏移
     */
    private double originShift = 2 * Math.PI * equatorRadius / 2.0;
    /**
     * 1 / sqrt(3)
     */
    private double inverseSqrt3 = 1d / Math.sqrt(3);

    private MapGlobalMercator() {
    }

    /**
     * Creates the shared instance on the first call. The constructor is private, so this is the
     * only way to obtain one.
     */
    public static MapGlobalMercator getInstance() {
        if (instance == null) {
            instance = new MapGlobalMercator();
        }
        return instance;
    }

    public PointF latLonToMeters(double latitude, double longitude) {
        // Longitude maps linearly: 180° gives originShift, and 0° gives 0.
        double x = longitude * originShift / 180.0;
        // Mercator y is computed in degrees and then scaled the same way as x. Latitude 0 gives 0,
        // and y grows without bound toward the poles.
        double y = Math.log(Math.tan((90 + latitude) * Math.PI / 360.0))
                / (Math.PI / 180.0);
        y = y * originShift / 180.0;
        return new PointF((float) x, (float) y);
    }

    public PointF metersToLatLon(double x, double y) {
        double longitude = x / originShift * 180.0;
        double latitude = y / originShift * 180.0;
        latitude = 180
                / Math.PI
                * (2 * Math.atan(Math.exp(latitude * Math.PI / 180.0)) - Math.PI / 2.0);
        // The result is ordered (latitude, longitude), so x holds latitude and y holds longitude;
        // tileToLatLng relies on this order.
        return new PointF((float) latitude, (float) longitude);
    }


    /**
     * 获取某一层级每个像素真实的米数
     */
    public double getResolution(double zoom) {
        // Each zoom level halves the resolution, so zoom 1 gives about 78271.5 m per pixel.
        // Fractional zooms such as 19.05 are allowed.
        return initialResolution / Math.pow(2, zoom);
    }

    /**
     * 获取该像素在地球投影下真实的米数
     */
    public PointF pixelsToMeters(double pixelsX, double pixelsY, double zoom) {
        double res = getResolution(zoom);
        // Pixel (0,0) is the lower-left corner of the projected world, so pixel y grows northward.
        double meterX = pixelsX * res - originShift;
        double meterY = pixelsY * res - originShift;
        return new PointF((float) meterX, (float) meterY);
    }

    /**
     * 地球投影下的米数转化为像素
     */
    public PointF metersToPixels(double meterX, double meterY, double zoom) {
        double res = getResolution(zoom);
        double pixelX = (meterX + originShift) / res;
        double pixelY = (meterY + originShift) / res;
        return new PointF((float) pixelX, (float) pixelY);
    }

    /**
     * 像素坐标转化为六边形瓦片编号 (TileColumn, TileRow).
     */
    public TileIndex metersToTile(double meterX, double meterY) {

        //计算出小数形式bin坐标
        double xf = meterX / tileSize;
        // Rows are 0.75 of a hexagon height apart, about 221.7 pixels, because hexagons in
        // neighbouring rows interlock.
        double yf = meterY / (tileSize * 2 * inverseSqrt3 * 0.75);

        //整数部分
        int tileColumn = (int) xf;
        // The casts truncate toward zero, which matches floor only for non-negative input.
        int tileRow = (int) yf;

        //小数部分
        double xfInBin = xf - tileColumn;

        //获取小数形式bin中的坐标
        double xInBin = inverseSqrt3 * (meterX - tileSize * tileColumn);

        //一个瓦片的高度
        double binHeight = tileSize * 2 * inverseSqrt3;
        double highest = tileRow * binHeight * 0.75;
        double tengentXInBin;

        // Odd rows sit half a tile to the right, so row parity decides which sloped edges cut the
        // rectangular estimate. xInBin is the x offset divided by √3, which gives the edges a 30°
        // slope. A point past an edge moves to the next row, or in some branches to the next
        // column.
        if (tileRow % 2 == 0) {
            //偶数行
            if (xfInBin < 0.5) {
                //左半区
                tengentXInBin = -xInBin + highest + binHeight * 0.5;
                // Example: pixel (100, 100) gives column 0, row 0, left half, and xInBin ≈ 57.7.
                // The edge is about −57.7 + 0 + 147.8 = 90.1, and 90.1 < 100, so the result is
                // tile (0, 1).
                if (tengentXInBin < meterY) {
                    tileRow = tileRow + 1;
                }
            } else {
                //右半区
                tengentXInBin = xInBin + highest;
                if (tengentXInBin < meterY) {
                    //位于右半区下面
                    tileRow = tileRow + 1;
                } else {
                    //位于右半区上面
                    tileColumn = tileColumn + 1;
                }
            }
        } else {
            //奇数行
            if (xfInBin < 0.5) {
                //左半区
                tengentXInBin = xInBin + highest + binHeight * 0.25;
                if (tengentXInBin < meterY) {
                    tileRow = tileRow + 1;
                }
            } else {
                //右半区
                tengentXInBin = -xInBin + highest + binHeight * 0.75;
                if (tengentXInBin < meterY) {
                    //位于右半区下面
                    tileColumn = tileColumn + 1;
                    tileRow = tileRow + 1;
                }
            }
        }
        return new TileIndex(tileColumn, tileRow);
    }

    /**
     * 经纬度转化为该层级下的瓦片编号
     */
    public TileIndex latLonToTile(double latitude, double longitude, double zoom) {
        //经纬度坐标转成投影下的米数
        PointF meters = latLonToMeters(latitude, longitude);
        //在z层级下对应的像素
        PointF pixels = metersToPixels(meters.x, meters.y, zoom);
        // tile坐标
        return metersToTile(pixels.x, pixels.y);
    }

    /**
     * The result carries latitude in x and longitude in y, as metersToLatLon returns.
     */
    public PointF pixelsToLatLon(double px, double py, double zoom) {
        PointF p = pixelsToMeters(px, py, zoom);
        p = metersToLatLon(p.x, p.y);
        return p;
    }

    public LatLng tileToLatLng(double columnNum, double rowNum, double zoom) {
        // The tile's reference point in pixels: its row times about 221.7 vertically, and its
        // column times 256 horizontally, plus 128 on odd rows.
        double summit = tileSize * 2 * inverseSqrt3 * 0.75 * rowNum;
        double xInInBinSpace;

        if (rowNum % 2 == 0) {
            xInInBinSpace = tileSize * columnNum;
        } else {
            //奇数行向右错开半个瓦片
            xInInBinSpace = tileSize * columnNum + tileSize * 0.5;
        }

        PointF latlng = pixelsToLatLon(xInInBinSpace, summit, zoom);

        // latlng.x is latitude. Clamping keeps the LatLng within ±90 and ±180 for rows or columns
        // beyond the projected world.
        double lat = Math.max(-90, Math.min(90, latlng.x));
        double lng = Math.max(-180, Math.min(180, latlng.y));

        return new LatLng(lat, lng);
    }

}
