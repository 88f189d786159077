package com.ralnevia.spot.utils;

import com.ralnevia.spot.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the clipboard invite codes and of the phone number check. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Before
    public void emptySession() throws Exception {
        TestBackend.reset();
    }

    /** "Sp#source_fromKey_key#ot", anywhere in the copied text, is a friend invite. */
    @Test
    public void friendCodeIsReadFromInsideTheCopiedText() {
        AppUtils.copyToClipboard("Join me on Spot! Sp#wechat_k3y9_c7#ot see you");
        AppUtils.getClipboardData();
        assertTrue(AppUtils.isFriendCode());
        assertEquals("wechat", UserSession.getInstance().getCutSource());
        assertEquals("k3y9", UserSession.getInstance().getCutFromKey());
    }

    /** "G#source_userHash_groupHash#Add" is a group invite. */
    @Test
    public void groupCodeGivesSourceUserAndGroup() {
        AppUtils.copyToClipboard("G#qq_u5h_g8h#Add");
        AppUtils.getClipboardData();
        assertTrue(AppUtils.isGroupCode());
        assertEquals("qq", UserSession.getInstance().getGroupSource());
        assertEquals("u5h", UserSession.getInstance().getUserIdHash());
        assertEquals("g8h", UserSession.getInstance().getGroupIdHash());
    }

    /** A code without exactly three fields is not taken. */
    @Test
    public void codeWithTwoFieldsIsIgnored() {
        AppUtils.copyToClipboard("Sp#twitter_only#ot");
        AppUtils.getClipboardData();
        assertFalse("twitter".equals(UserSession.getInstance().getCutSource()));
    }

    /** Six emoji (twelve surrogate units) make an emoji code; five do not. */
    @Test
    public void sixEmojiAreAnEmojiCode() {
        String five = "\uD83D\uDE00\uD83D\uDE01\uD83D\uDE02\uD83D\uDE03\uD83D\uDE04";
        AppUtils.copyToClipboard(five);
        AppUtils.getClipboardData();
        assertFalse(five.equals(UserSession.getInstance().getEmoji()));
        AppUtils.copyToClipboard(five + "\uD83D\uDE05");
        AppUtils.getClipboardData();
        assertEquals(five + "\uD83D\uDE05", UserSession.getInstance().getEmoji());
    }

    /** A number is checked for the chosen region unless it carries its own "+country". */
    @Test
    public void phoneNumbersAreCheckedForTheirRegion() {
        assertTrue(AppUtils.isPhoneNumberValid2("13800138000", "CN"));
        assertFalse(AppUtils.isPhoneNumberValid2("13800138000", "US"));
        assertTrue(AppUtils.isPhoneNumberValid2("+8613800138000", "US"));
        assertFalse(AppUtils.isPhoneNumberValid2("phone", "CN"));
    }
}
