package com.ralnevia.spot.act.user;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.setting.Screens;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    /** The card shows the profile; inline edits and "next signature" reach the backend; saving writes the card to the gallery. */
    @Test
    public void cardEditsReachBackendAndSaveToGallery() throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp("13800000006", "Ann");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyInfoActivity card = Screens.myInfo();
        assertEquals("Ann", text(card, R.id.tv_nick));
        assertEquals(me.username, text(card, R.id.tv_username));

        card.findViewById(R.id.tv_nick).performClick();
        type(card, R.id.et_nick, "Bea");
        TestBackend.idleUntil(() -> "Bea".equals(text(card, R.id.tv_nick)), 10000);
        card.findViewById(R.id.v_edit_username_icon).performClick();
        type(card, R.id.et_username, "bea2024");
        TestBackend.idleUntil(() -> card.findViewById(R.id.v_edit_username_icon).getVisibility() == View.GONE, 10000);
        card.findViewById(R.id.v_change_sign).performClick();
        TestBackend.idleUntil(() -> !UserSession.getInstance().getSignature().isEmpty(), 10000);

        RemarkProtos.Person p = me.api().sync("en", "android", "1").execute().body().getUser();
        assertEquals("Bea", p.getNickname());
        assertEquals("bea2024", p.getUsername());
        assertEquals(0, p.getUsernameQuota());
        assertEquals(0, UserSession.getInstance().getUsernameChangeCount());
        assertEquals(p.getSignature(), UserSession.getInstance().getSignature());
        assertEquals(p.getSignature().split("\n")[0].replace("{name}", " Bea"), text(card, R.id.tv_sign_1));

        card.findViewById(R.id.v_profile_down).performClick();
        TestBackend.idleUntil(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty(), 10000);
        assertTrue(new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next()).length() > 0);
    }

    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
