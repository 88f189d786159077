package com.ralnevia.spot.act.deeplink;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.SplashActivity;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.user.MyInfoActivity;
import com.ralnevia.spot.act.user.OthersInfoActivity;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DpIoActivityTest {

    /** Logged out: a deepspot link reaches DpIoActivity through the manifest and is sent on to splash. */
    @Test
    public void loggedOutLinkGoesToSplash() throws Exception {
        TestBackend.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("deepspot://user/alice"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        String target = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(DpIoActivity.class.getName(), target);
        link.setClassName(app, target);

        DpIoActivity activity = Robolectric.buildActivity(DpIoActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Logged in: addfriend opens main with the add-friend flag; user/<name> opens main, then that profile (MyInfo
     * for oneself); the profile of someone who is not a friend is not found, and the app says so.
     */
    @Test
    public void loggedInLinksOpenMainThenTheProfile() throws Exception {
        TestBackend.reset();
        Account friend = Account.signUp("13800000008", "Hal");
        Account other = Account.signUp("13800000006", "Kim");
        Account me = Account.signUpApp("13800000007", "Ivy");
        me.befriend(friend);

        AppUtils.isCallbackRunning = false;
        assertEquals(MainActivity.class.getName(), next(open("deepspot://addfriend")).getComponent().getClassName());
        assertTrue(AppUtils.isCallbackRunning);
        // The link connected and synced the app as a start does: the friend comes in.
        TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getFriendsDao().count() == 1, 10000);

        DpIoActivity search = open("deepspot://user/" + friend.username);
        assertEquals(MainActivity.class.getName(), next(search).getComponent().getClassName());
        TestBackend.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 10000);
        Intent profile = next(search);
        assertEquals(OthersInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend.id, profile.getIntExtra("USERID", 0));

        DpIoActivity stranger = open("deepspot://user/" + other.username);
        assertEquals(MainActivity.class.getName(), next(stranger).getComponent().getClassName());
        String notFound = stranger.getString(R.string.add_friend_no_exist_text_en);
        TestBackend.idleUntil(() -> notFound.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(next(stranger));

        // Oneself: no search, MyInfo opens at once (the latest started, after main).
        assertEquals(MyInfoActivity.class.getName(), next(open("deepspot://user/" + me.username)).getComponent().getClassName());
    }

    private static DpIoActivity open(String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(RuntimeEnvironment.getApplication(), DpIoActivity.class);
        DpIoActivity activity = Robolectric.buildActivity(DpIoActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent next(DpIoActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
