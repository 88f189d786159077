package com.ralnevia.spot.friends;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.geo.MapGlobalMercator;
import com.ralnevia.spot.utils.geo.TileIndex;

import com.ralnevia.spot.act.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MarkerSpreadTest {
    private static final double ZOOM = 19.05;

    /** Markers on one hex tile are spread to free neighbour tiles; a marker beside a taken tile takes its neighbour's shift. */
    @Test
    public void overlappingMarkersMoveToNeighbourTilesKeepingTheGridShift() throws Exception {
        MainScreen.reset();
        PreferenceUtil.getInstance().setUserId(7);
        MapGlobalMercator grid = MapGlobalMercator.getInstance();
        TileIndex home = grid.latLonToTile(31.2304, 121.4737, ZOOM);
        LatLng anchor = grid.tileToLatLng(home.getColumn(), home.getRow(), ZOOM);
        LatLng leftAnchor = grid.tileToLatLng(home.getColumn() - 1, home.getRow(), ZOOM);
        // Ann and Bob stand on one spot of the home tile; Cid on the anchor of the free tile to its left.
        insert(11, 31.2304, 121.4737);
        insert(12, 31.2304, 121.4737);
        insert(13, leftAnchor.getLatitude(), leftAnchor.getLongitude());

        List<MarkerBean> markers = SpotFriendManager.getInstance().getMarkers2();

        MarkerBean ann = markers.get(0), bob = markers.get(1), cid = markers.get(2);
        assertEquals(31.2304, ann.getLatLng().getLatitude(), 1e-4);
        TileIndex bobTile = grid.latLonToTile(bob.getLatLng().getLatitude(), bob.getLatLng().getLongitude(), ZOOM);
        assertEquals(home.getRow() + 1, bobTile.getRow(), 0);
        assertSame(ann, bob.getTileBoundTo());
        double latShift = ann.getLatLng().getLatitude() - anchor.getLatitude();
        double lngShift = ann.getLatLng().getLongitude() - anchor.getLongitude();
        assertNotEquals(0, latShift, 0);
        assertEquals(leftAnchor.getLatitude() + latShift, cid.getLatLng().getLatitude(), 1e-9);
        assertEquals(leftAnchor.getLongitude() + lngShift, cid.getLatLng().getLongitude(), 1e-9);
    }

    private static void insert(int id, double lat, double lng) {
        Friends f = new Friends();
        f.setUser_id(id);
        f.setLatitude(lat);
        f.setLongitude(lng);
        f.setLocationTime(System.currentTimeMillis() / 1000);
        GreenDaoDBHelper.getInstance().getFriendsDao().insert(f);
        SpotFriendManager.getInstance().updateFriend(f, "sync"); // as a friend sync does: the cache may be loaded already
    }
}
