package com.ralnevia.spot.upload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    /** While A has B's chat open, a new screenshot appears in MediaStore; ScreenShotTask tells B. */
    @Test
    public void screenshotInOpenChatReachesPeer() throws Exception {
        Account[] pair = ChatFragmentTest.annAndBob("13800000531", "13800000532");
        Account ann = pair[0], bob = pair[1];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Media.class).create("media");
        try (Peer peer = new Peer(bob)) {
            ChatFragmentTest.openChat(ChatFragmentTest.openMain(), "Bob");
            ContentValues shot = new ContentValues();
            shot.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/Pictures/Screenshots/Screenshot_1.png");
            shot.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);

            RemarkProtos.MessagePB got = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 10000).getMessage();
            assertEquals(RemarkProtos.MessageType.MESSAGE_TYPE_SCREENSHOT_REMARK, got.getType());
            assertEquals(ann.id, got.getFromPerson().getId());
        }
    }

    /** The device's MediaStore: the images added, newest first, and a change notice on each insert. */
    public static class Media extends ContentProvider {
        private Object[] latest;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            if (latest != null && uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                c.addRow(latest);
            }
            return c;
        }

        public Uri insert(Uri uri, ContentValues values) {
            latest = new Object[]{values.getAsString(MediaStore.Images.ImageColumns.DATA), values.getAsLong(MediaStore.Images.ImageColumns.DATE_TAKEN)};
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, "1");
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
