/*
 * Caches friend rows from the database in a synchronized list and a ConcurrentHashMap keyed by
 * user id, loading them on the first getInstance and again after reset. Rows whose user id is not
 * positive are deleted while loading. Updates and removals write to the database first and then
 * change both caches. getFriend and getMarker2 build the current user's record from PreferenceUtil
 * instead of the cache. getMarkers2 keeps its result in the markers field, so findMarker only
 * searches the list most recently built.
 */
package com.ralnevia.spot.friends;

import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.utils.CommonUtil;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.geo.RecalculateMarkersOnMap;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SpotFriendManager {

	/**
	 * Zoom level passed to recalculateMarkerLocation for every marker built by getMarkers2.
	 */
	private static final double MARKER_RECLI_MAX_ZOOMLEVEL = 18.85;
	private static final int SIDE_BAR_ITEM_USER = 1;
	private static final int SIDE_BAR_ITEM_PEEK_TYPE_NONE = 0;

	private String tag = "SpotFriendManager";
	private static volatile SpotFriendManager instance = null;
	private static List<Friends> friends;
	private static ConcurrentHashMap<Integer, Friends> friendMap = new ConcurrentHashMap<>();
	/**
	 * Replaced by each getMarkers2 call; findMarker searches it.
	 */
	private List<MarkerBean> markers = new ArrayList<>();

	private SpotFriendManager() {

	}

	public static SpotFriendManager getInstance() {

		if (instance == null) {
			synchronized (SpotFriendManager.class) {
				if (instance == null) {
					loadFromDatabase();
					instance = new SpotFriendManager();
				}
			}
		}

		return instance;
	}


	private static void loadFromDatabase() {
		// The wrapper makes each single call on the list synchronized.
		friends = Collections.synchronizedList(GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder().list());
		friendMap = new ConcurrentHashMap<>();

		// Backward iteration keeps the unvisited indices valid while invalid rows are removed.
		for (int i = friends.size()-1; i >= 0; i--) {
			if (friends.get(i).getUser_id() <= 0) {
				GreenDaoDBHelper.getInstance().getFriendsDao().delete(friends.get(i));
				friends.remove(friends.get(i));
			} else {
				friendMap.put(friends.get(i).getUser_id(), friends.get(i));
			}
		}
	}

	public List<Friends> getFriends() {
		if (friends == null) {
			loadFromDatabase();
		}
		return friends;
	}

	public ConcurrentHashMap<Integer, Friends> getFriendMap() {
		// Each check reloads when its own field is null; a reload rebuilds both the list and the
		// map.
		if (friendMap == null) {
			loadFromDatabase();
		}
		return friendMap;
	}

	public Friends getFriend(int userId) {

		// The current user is built from the stored preferences
		if (userId == PreferenceUtil.getInstance().getUserId()) {
			Friends f = new Friends();
			f.setProfile_photo(PreferenceUtil.getInstance().getProfilePhoto());
			f.setUser_id(PreferenceUtil.getInstance().getUserId());
			f.setUsername(PreferenceUtil.getInstance().getUsername());
			f.setNickname(PreferenceUtil.getInstance().getNickname());
			// A stored value of zero counts as unset, and the Friends field then keeps its
			// default. A non-numeric stored string makes parseDouble throw.
			if (!CommonUtil.isEmptyString(PreferenceUtil.getInstance().getLatitude()) && Double.parseDouble(PreferenceUtil.getInstance().getLatitude()) != 0) {
				f.setLatitude(Double.parseDouble(PreferenceUtil.getInstance().getLatitude()));
			}
			if (!CommonUtil.isEmptyString(PreferenceUtil.getInstance().getLongitude()) && Double.parseDouble(PreferenceUtil.getInstance().getLongitude()) != 0) {
				f.setLongitude(Double.parseDouble(PreferenceUtil.getInstance().getLongitude()));
			}
		    return f;

        } else {
			return getFriendMap().get(userId);
		}
	}

	/**
	 * Returns true only when the user id was not cached. After a replacement it returns false, and
	 * only that path logs; the from argument is used only in that log line.
	 */
	public boolean updateFriend(Friends f, String from) {

		GreenDaoDBHelper.getInstance().getFriendsDao().insertOrReplace(f);

		Friends mf = getFriendMap().get(f.getUser_id());

		if (mf == null) {
			getFriends().add(f);
			getFriendMap().put(f.getUser_id(), f);
			return true;
		} else {
			getFriends().remove(mf);
			getFriends().add(f);
			getFriendMap().put(f.getUser_id(), f);
		}

		DebugLogStub.debug(tag, "updateFriend  friend.getGuess = " + f.getGuess() + " ** from = " + from);
		return false;
	}

	/**
	 * Returns false without touching the database when the map has no entry for the id. Otherwise
	 * the iterator removes every list element with that user id, so duplicate entries go as well.
	 */
	public boolean removeFriend(Friends f) {

		Friends t = getFriendMap().get(f.getUser_id());
		if (t == null) {
			return false;
		} else {
			GreenDaoDBHelper.getInstance().getFriendsDao().delete(f);
			
			Iterator<Friends> fliterator = getFriends().iterator();
			if (fliterator != null) {
				while (fliterator.hasNext()) {
					Friends fa = fliterator.next();
					if (fa!=null && f.getUser_id() == fa.getUser_id()) {
						fliterator.remove();
						continue;
					}
				}
			}
			
			getFriendMap().remove(f.getUser_id());
			
			return true;
		}
	}

	public void reset() {
		instance = null;
		friends = null;
		friendMap = null;
	}


	/**
	 * A friend gets a marker only if its id is positive, it is not the current user, both
	 * coordinates are nonzero, and its location is less than 86400 seconds old. Example: now
	 * 100000 and locationTime 20000 give 80000, so it is included; locationTime 10000 gives 90000,
	 * so it is left out. A marker for the current user is appended when the stored coordinates are
	 * nonzero. Every bean is then repositioned at the fixed zoom level.
	 */
	public List<MarkerBean> getMarkers2() {


		List<MarkerBean> mBeans = new ArrayList<>();
		long timeNow = System.currentTimeMillis() / 1000;
		long dif_time;

		if (getFriends() != null) {
			// toArray takes a snapshot under the list's lock, and the loop reads that snapshot
			// instead of the shared list.
			Friends[] copyFriendList = getFriends().toArray(new Friends[0]);
			if (copyFriendList != null) {
				DebugLogStub.debug(tag, "getMarkers()---  copyFriendList.length = " + copyFriendList.length);
				for (Friends f : copyFriendList) {
					if (f != null) {
						dif_time = timeNow - f.getLocationTime();
						DebugLogStub.debug(tag, "getMarkers()---  dif_time = " + dif_time);
						// Times are in seconds, matching timeNow divided by 1000 above.
						if (f.getUser_id() > 0 && f.getUser_id() != PreferenceUtil.getInstance().getUserId() && f.getLongitude() != 0 && f.getLatitude() != 0 && f.getUser_id() != PreferenceUtil.getInstance().getUserId() && dif_time < 24 * 60 * 60) {

							MarkerBean temp = new MarkerBean();
							LatLng latLng = new LatLng(f.getLatitude(), f.getLongitude());

							temp.setUserId(f.getUser_id());
							temp.setUserName(f.getUsername());
							temp.setHeadUrl(f.getProfile_photo());
							temp.setLatLng(latLng);
							temp.setNick(f.getNickname());
							temp.setLocationTime(f.getLocationTime());
							temp.setGuess(f.getGuess());
							temp.setGuessType(f.getGuessType());
							temp.setGuessTime(f.getGuessTime());
							temp.setNewStory(f.getNewStory());
							temp.setFire(f.getFire());
							temp.setFire_extinguish_at(f.getFire_extinguish_at());

							mBeans.add(temp);
						}
					}

				}
			} else {
				DebugLogStub.debug(tag, "getMarkers()---  copyFriendList = null");
			}
		}

		if (!CommonUtil.isEmptyString(PreferenceUtil.getInstance().getLatitude()) && Double.parseDouble(PreferenceUtil.getInstance().getLatitude()) != 0
				&& !CommonUtil.isEmptyString(PreferenceUtil.getInstance().getLongitude()) && Double.parseDouble(PreferenceUtil.getInstance().getLongitude()) != 0) {
			LatLng slatLng = new LatLng(Double.parseDouble(PreferenceUtil.getInstance().getLatitude()), Double.parseDouble(PreferenceUtil.getInstance().getLongitude()));
			MarkerBean temp = new MarkerBean();
			temp.setUserId(PreferenceUtil.getInstance().getUserId());
			temp.setUserName(PreferenceUtil.getInstance().getUsername());
			temp.setHeadUrl(PreferenceUtil.getInstance().getProfilePhoto());
			temp.setLatLng(slatLng);
			temp.setNick(PreferenceUtil.getInstance().getNickname());
			// The current user's marker gets location time 0 rather than a real timestamp.
			temp.setLocationTime(0);
			temp.setGuess(PreferenceUtil.getInstance().getGuess());
			temp.setGuessType(PreferenceUtil.getInstance().getGuessType());
			temp.setGuessTime(PreferenceUtil.getInstance().getGuessTime());

			mBeans.add(temp);
		}

		RecalculateMarkersOnMap obj = new RecalculateMarkersOnMap();
		// A new list is assigned instead of clearing the old one, so a list returned by an earlier
		// call keeps its contents.
		markers = new ArrayList<>();

		for (int i = 0; i < mBeans.size(); i++) {
			MarkerBean markerBean = mBeans.get(i);
			markerBean = obj.recalculateMarkerLocation(markerBean, MARKER_RECLI_MAX_ZOOMLEVEL);
			markers.add(markerBean);
		}
		return markers;

	}


	/**
	 * For the current user the stored coordinates are parsed directly, so they must be numeric
	 * strings. For any other id, null is returned unless the cached friend has a positive id.
	 */
	public MarkerBean getMarker2(int User_id) {

		if (User_id == PreferenceUtil.getInstance().getUserId()) {
			LatLng Customlatlng = new LatLng(Double.parseDouble(PreferenceUtil.getInstance().getLatitude()), Double.parseDouble(PreferenceUtil.getInstance().getLongitude()));

			MarkerBean temp = new MarkerBean();
			temp.setUserId(PreferenceUtil.getInstance().getUserId());
			temp.setUserName(PreferenceUtil.getInstance().getUsername());
			temp.setHeadUrl(PreferenceUtil.getInstance().getProfilePhoto());
			temp.setLatLng(Customlatlng);
			temp.setNick(PreferenceUtil.getInstance().getNickname());
			temp.setLocationTime(0);
			temp.setGuess(PreferenceUtil.getInstance().getGuess());
			temp.setGuessType(PreferenceUtil.getInstance().getGuessType());
			temp.setGuessTime(PreferenceUtil.getInstance().getGuessTime());
			return temp;
		} else {
			Friends f = getFriend(User_id);

			if (f != null && f.getUser_id() > 0) {

				MarkerBean temp = new MarkerBean();

				// A blocked friend, or one with a zero coordinate, still gets a marker, but with a
				// null LatLng.
				if (0 != f.getLatitude() && 0 != f.getLongitude() && f.getBlocked() == 0) {
					LatLng latLng = new LatLng(f.getLatitude(), f.getLongitude());
					temp.setLatLng(latLng);
				} else {
					temp.setLatLng(null);
				}

				temp.setUserId(f.getUser_id());
				temp.setUserName(f.getUsername());
				temp.setHeadUrl(f.getProfile_photo());
				temp.setNick(f.getNickname());
				temp.setLocationTime(f.getLocationTime());
				DebugLogStub.debug(tag, "getMarker()---  friend.getLocationTime() = " + f.getLocationTime());
				temp.setGuess(f.getGuess());
				DebugLogStub.debug(tag, "getMarker()---   friend.getGuess() = " + f.getGuess());
				temp.setGuessType(f.getGuessType());
				DebugLogStub.debug(tag, "getMarker()---   friend.getGuessType() = " + f.getGuessType());
				temp.setGuessTime(f.getGuessTime());
				DebugLogStub.debug(tag, "getMarker()---   friend.getGuessTime() = " + f.getGuessTime());
				temp.setNewStory(f.getNewStory());
				DebugLogStub.debug(tag, "getMarker()---   friend.getNewStory() = " + f.getNewStory());
				temp.setFire(f.getFire());
				temp.setFire_extinguish_at(f.getFire_extinguish_at());

				return temp;
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns null before the first getMarkers2 call and for any id absent from its last result.
	 */
	public MarkerBean findMarker(int user_id) {

		if (markers != null && markers.size() > 0) {
			for (MarkerBean bean : markers) {
				if (bean.getUserId() == user_id) {
					return bean;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Returns null for a null friend, a non-positive id, or the current user. The name falls back
	 * to the username when the nickname is empty.
	 */
	public SideBarItemInfo toSideBarItem(Friends f, int msgnum) {
		SideBarItemInfo info = null;
		if (f != null && f.getUser_id() > 0 && f.getUser_id() != PreferenceUtil.getInstance().getUserId()) {
			info = new SideBarItemInfo();
			info.setType(SIDE_BAR_ITEM_USER);
			info.setUserId(f.getUser_id());

			if (f.getUser_id() > 0 && f.getUser_id() != PreferenceUtil.getInstance().getUserId()) {
				info.setHead(f.getProfile_photo());
				if (!CommonUtil.isEmptyString(f.getNickname())) {
					info.setName(f.getNickname());
				} else {
					info.setName(f.getUsername());
				}
				info.setLatitude(f.getLatitude());
				info.setLongitude(f.getLongitude());
				info.setMsgnum(msgnum);

				long peekTime = f.getPeekTime();
				DebugLogStub.debug(tag, "friendToSideBarItem()---   f.getPeekTime() = " + f.getPeekTime());
				long nowTime = System.currentTimeMillis() / 1000;
				// Example: now 200000 and peekTime 100000 differ by 100000, which is more than
				// 86400, so the peek type is cleared. A peekTime of 0 or less always keeps the
				// stored peek type.
				if (peekTime > 0 && (nowTime - peekTime) > (24 * 60 * 60)) {// 超过一天时间，完全不显示peek
					DebugLogStub.debug(tag, "friendToSideBarItem()---   f.getPeekType() = " + f.getPeekType());
					info.setPeekType(SIDE_BAR_ITEM_PEEK_TYPE_NONE);
				} else {
					DebugLogStub.debug(tag, "friendToSideBarItem()---   f.getPeekType() = " + f.getPeekType());
					info.setPeekType(f.getPeekType());
				}

				DebugLogStub.debug(tag, "friendToSideBarItem()---   f.getNewStory() = " + f.getNewStory());
				info.setNewStory(f.getNewStory());

				info.setFire(f.getFire());
				info.setFire_extinguish_at(f.getFire_extinguish_at());
			}
		}
		return info;
	}

	/**
	 * Returns null when the stored user id is not positive. Coordinates and peek type are left
	 * unset, and the message count is 0.
	 */
	public SideBarItemInfo getSelfSideBarItem() {
		SideBarItemInfo info = new SideBarItemInfo();
		if (PreferenceUtil.getInstance().getUserId() > 0) {
			info.setType(SIDE_BAR_ITEM_USER);
			info.setUserId(PreferenceUtil.getInstance().getUserId());
			info.setHead(PreferenceUtil.getInstance().getProfilePhoto());
			String selfName = PreferenceUtil.getInstance().getNickname();
			if (!CommonUtil.isEmptyString(selfName)) {
				info.setName(selfName);
			} else {
				info.setName(PreferenceUtil.getInstance().getUsername());
			}
			info.setMsgnum(0);
		} else {
			info = null;
		}

		return info;
	}

	public int getFriendCount() {
		List<Friends> friendLists = SpotFriendManager.getInstance().getFriends();
		// Reports the list size minus one, for example 4 for five records and -1 for an empty
		// list; it reports 0 only when the list is null.
		return friendLists != null ? friendLists.size() - 1 : 0;
	}

    /**
     * Reads the database directly, not the cache. Rows need a fire value of at least 0, must not
     * have the id from getFixedUserId, and are ordered by fire_extinguish_at, newest first.
     */
    public List<Friends> queryVisibleFriends() {
        return GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder()
                .where(FriendsDao.Properties.Fire.ge(0))
                .where(FriendsDao.Properties.User_id.notEq(getFixedUserId()))
                .orderDesc(FriendsDao.Properties.Fire_extinguish_at)
                .list();
    }

    public int getSelfUserId() {
        return PreferenceUtil.getInstance().getUserId();
    }

    /**
     * Constant id that queryVisibleFriends leaves out of its results.
     */
    public long getFixedUserId() {
        return 3287;
    }

}
