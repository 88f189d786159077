/*
 * Reads the visible friends from SpotFriendManager and works out their fire state against the
 * current clock. getFriends zeroes fire on friends whose extinguish time, stored in seconds, has
 * passed, then sorts the list hottest first. countOnFire counts the friends still burning and logs
 * how long the scan took. Each call queries the manager again, so no state is kept between calls.
 */
package com.ralnevia.spot.helper;

import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.utils.DebugLogStub;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FireFriends {
	public static final String TAG = "b";

	private SpotFriendManager friendRepo;

	public FireFriends() {
		friendRepo = SpotFriendManager.getInstance();
	}

	/**
	 * get friends list with top fire friend appear first
	 */
	public List<Friends> getFriends() {
		List<Friends> friends = friendRepo.queryVisibleFriends();

		if (friends != null) {
			/**
			 * if extinguish time over, update ui data to set 0
			 */
			long cmpTime = System.currentTimeMillis();
			for (Friends friend : friends) {
				// Extinguish times are stored in seconds and scaled to milliseconds before
				// comparing, so 2,000 s becomes 2,000,000 ms.
				if (cmpTime > friend.getFire_extinguish_at() * 1000L) {
					// Only the in-memory objects returned here change, and nothing in this method
					// writes them back.
					friend.setFire(0L);
				}
			}
			/**
			 * sort by fire, then by sort time
			 */
			Collections.sort(friends, new FireComparator());
		}

		return friends;
	}

	public int countOnFire() {
		long startTime = System.currentTimeMillis();
		int amount = 0;
		final List<Friends> queryVisibleFriends = friendRepo.queryVisibleFriends();
		if (queryVisibleFriends != null) {
			for (Friends friend : queryVisibleFriends) {
				// A friend counts only if its time has not passed and its fire is positive.
				// Expired fire is therefore never counted, even though it is not cleared here.
				if (startTime < friend.getFire_extinguish_at() * 1000L
						&& friend.getFire() > 0) {
					++amount;
				}
			}
		}

		long diffDuration = System.currentTimeMillis() - startTime;
		DebugLogStub.log("debug", TAG + " -->  diffDuration = " + diffDuration);

		return amount;
	}


	public static class FireComparator implements Comparator<Friends> {
		@Override
		public int compare(Friends o1, Friends o2) {

			return compareFriends(o1, o2);
		}

		/**
		 * Higher fire sorts first. On equal fire the larger time_for_sort comes first: for times
		 * 50 and 80, 80 - 50 = 30 > 0, so the friend with 80 goes ahead.
		 */
		public int compareFriends(Friends o1, Friends o2) {
			if (o1.getFire() > o2.getFire()) {
				return -1;
			} else if (o1.getFire() == o2.getFire()) {
				return (int) (o2.getTime_for_sort() - o1.getTime_for_sort());
			} else {
				return 1;
			}
		}
	}
}
