package com.ralnevia.spot.walk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.login.LocationPermissionActivity;
import com.ralnevia.spot.act.login.LoginFirstActivity;
import com.ralnevia.spot.act.login.LoginFirstActivityTest;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.snap.ANewStoryActivity;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.widget.VerifyCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a user reaches by touch from the first one, on a phone of 360 by 740 dp: each shown control
 * has a size, lies on the screen and takes a finger at its centre, and each step is a tap at a control.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    private static final String PHONE = "13800000301";

    @Test
    public void everyControlOnTheWayInIsReachable() throws Exception {
        TestBackend.reset();
        Account ann = Account.signUp(PHONE, "Ann");
        ann.befriend(Account.signUp("13800000302", "Bob"));

        LoginFirstActivity login = LoginFirstActivityTest.start();
        reachable(login);
        Touch.tap(login.findViewById(R.id.go_button));
        reachable(login);
        Touch.tap(login.findViewById(R.id.tv_input_phone_tip));
        ((TextView) login.findViewById(R.id.et_phone)).setText(PHONE);
        Touch.tap(login.findViewById(R.id.send_verify_code_btn));
        TestBackend.idleUntil(() -> login.findViewById(R.id.verify_input_inner_root).getVisibility() == View.VISIBLE, 10000);
        reachable(login);
        ((VerifyCodeView) login.findViewById(R.id.verify_code_view)).getEditText().setText(TestBackend.lastCode(PHONE));
        TestBackend.idleUntil(() -> PreferenceUtil.getInstance().getUserId() == ann.id, 10000);
        Intent next = shadowOf(login).getNextStartedActivity();
        LoginFirstActivityTest.close();

        LocationPermissionActivity gate = open(LocationPermissionActivity.class, next);
        Touch.tap(gate.findViewById(R.id.btn_request_perm));
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        gate.onRequestPermissionsResult(123, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = open(MainActivity.class, shadowOf(gate).getNextStartedActivity());
        TestBackend.awaitConnection();
        ListView friends = main.findViewById(R.id.lv_user);
        TestBackend.idleUntil(() -> ChatFragmentTest.row(friends, "Bob") != null, 10000);
        reachable(main);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView strip = main.findViewById(R.id.recycler_view_user_story_list);
        Touch.tap(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_send_story_root));
        ANewStoryActivity camera = open(ANewStoryActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        Touch.tap(camera.findViewById(R.id.a_story_custom_drag_rp));
        TestBackend.idleUntil(() -> camera.findViewById(R.id.story_send_root).getVisibility() == View.VISIBLE, 5000);
        reachable(camera);

        Touch.tap(ChatFragmentTest.row(friends, "Bob").findViewById(R.id.riv_head));
        assertEquals(View.VISIBLE, main.findViewById(R.id.one_day_input_et).getVisibility());
        reachable(main);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        reachable(activity);
        return activity;
    }

    private static void reachable(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getClass().getSimpleName(), Collections.emptyList(), Touch.unreachable(screen.getWindow().getDecorView()));
    }
}
