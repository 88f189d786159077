package com.ralnevia.spot.act.user;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.addfriend.AddFriendPopupTest;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PushFriendsDao;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OthersInfoActivityTest {

    /**
     * Bob's request opens his profile with the backend's name, card lines and five mutual friends (the more
     * button lists them); accept, block, unblock and delete reach the backend and the FRIENDS table, and after the
     * delete, his profile found by name sends him a new request.
     */
    @Test
    public void profileShowsBackendInfoAndEachActionReachesBackend() throws Exception {
        MainScreen.reset();
        Account me = Account.signUpApp("13800000301", "Me");
        Account bob = Account.signUp("13800000302", "Bob");
        bob.api().updateSignature("Loves maps\nRides bikes", "1").execute();
        for (int i = 0; i < 5; i++) {
            Account mutual = Account.signUp("1380000031" + i, "Mutual" + i);
            me.befriend(mutual);
            bob.befriend(mutual);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        try (Peer bobPeer = new Peer(bob)) {
            MainActivity main = MainScreen.startFromLauncher();
            stub.backend.Backend backend = TestBackend.backend();
            TestBackend.idleUntil(() -> backend.isConnected(me.id), 15000);
            bob.api().followUser(me.username, "9").execute();
            TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getPushFriendsDao().queryBuilder()
                    .where(PushFriendsDao.Properties.User_id.eq(bob.id)).count() == 1, 10000);
            RecyclerView list = AddFriendPopupTest.open(main);
            TestBackend.idleUntil(() -> AddFriendPopupTest.row(list, "Bob") != null, 10000);

            OthersInfoActivity profile = openFromRow(main, list);
            assertEquals("Bob", text(profile, R.id.tv_nick));
            assertEquals("Loves maps", text(profile, R.id.tv_sign_1));
            assertEquals("Rides bikes", text(profile, R.id.tv_sign_2));
            assertEquals(profile.getString(R.string.common_friend_num_txt, "5"), text(profile, R.id.tv_common_friend_num));
            profile.findViewById(R.id.tv_common_friend_more).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            DialogFragment mutuals = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("mutualfriendFragment");
            assertEquals(5, ((RecyclerView) mutuals.getView().findViewById(R.id.recycler_view_mutual_friend)).getAdapter().getItemCount());
            mutuals.dismiss();

            assertEquals(profile.getString(R.string.profile_accept_friend_txt), text(profile, R.id.tv_add_friend));
            profile.findViewById(R.id.tv_add_friend).performClick();
            bobPeer.next(RemarkProtos.MQTTType.FRIEND_REQUEST_ACCEPTED, 10000);
            TestBackend.idleUntil(() -> friendRow(bob) != null && profile.isFinishing(), 10000);

            OthersInfoActivity friend = openFromRow(main, list);
            friend.findViewById(R.id.v_block_friend).performClick();
            TestBackend.idleUntil(() -> friendRow(bob).getBlocked() == 1, 10000);
            assertEquals(1, backendFriend(me, bob).getBlocked());
            friend.findViewById(R.id.v_block_friend).performClick();
            TestBackend.idleUntil(() -> friendRow(bob).getBlocked() == 0, 10000);
            assertEquals(0, backendFriend(me, bob).getBlocked());
            friend.findViewById(R.id.v_del_friend).performClick();
            TestBackend.idleUntil(() -> friendRow(bob) == null, 10000);
            assertEquals(null, backendFriend(me, bob));

            EditText search = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_input);
            search.setText(bob.username);
            OthersInfoActivity found = opened(main, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
            assertEquals(found.getString(R.string.profile_add_friend_txt), text(found, R.id.tv_add_friend));
            found.findViewById(R.id.tv_add_friend).performClick();
            assertEquals(me.id, bobPeer.next(RemarkProtos.MQTTType.FRIEND_REQUEST, 10000).getRequest().getRequestPerson().getId());
        }
    }

    /** Taps Bob's request row in the popup and starts the profile it opens once the backend has answered. */
    private static OthersInfoActivity openFromRow(MainActivity main, RecyclerView list) {
        return opened(main, () -> AddFriendPopupTest.row(list, "Bob").findViewById(R.id.relative_layout).performClick());
    }

    /** Taps and starts the profile that main opens then (main also opens the tips screen for a request: skipped). */
    private static OthersInfoActivity opened(MainActivity main, Runnable tap) {
        shadowOf(main).clearNextStartedActivities();
        tap.run();
        Intent[] open = new Intent[1];
        TestBackend.idleUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            open[0] = next != null && next.getComponent().getClassName().equals(OthersInfoActivity.class.getName()) ? next : null;
            return open[0] != null;
        }, 10000);
        return Robolectric.buildActivity(OthersInfoActivity.class, open[0]).setup().get();
    }

    private static String text(OthersInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Friends friendRow(Account who) {
        return GreenDaoDBHelper.getInstance().getFriendsDao().queryBuilder().where(FriendsDao.Properties.User_id.eq(who.id)).unique();
    }

    /** The friend as the backend lists it to the user, or null. */
    private static RemarkProtos.Person backendFriend(Account of, Account friend) throws Exception {
        for (RemarkProtos.Person p : of.api().getFriendsLocationList().execute().body().getPersonsList()) {
            if (p.getId() == friend.id) {
                return p;
            }
        }
        return null;
    }
}
