package com.ralnevia.spot.act.selectpic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.setting.Screens;
import com.ralnevia.spot.act.setting.SettingActivity;
import com.ralnevia.spot.act.snap.SendTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.upload.ScreenshotTest;
import com.ralnevia.spot.utils.StoragePaths;
import com.ralnevia.spot.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadChangeActTest {

    /** A gallery photo, cropped, is uploaded and becomes the profile photo on the backend and in the session. */
    @Test
    public void galleryPhotoCroppedBecomesProfilePhoto() throws Exception {
        Account me = signUp("13800000007");
        cropAndSave(me, galleryPick(picker()));
    }

    /** An upload that fails (the upload host refuses) closes the progress, says so and lets the user save again. */
    @Test
    public void failedUploadClosesTheProgress() throws Exception {
        signUp("13800000027");
        HeadChangeAct crop = crop(galleryPick(picker()));
        String host = System.getProperty("spot.upload.host");
        try (ServerSocket closed = new ServerSocket(0)) {
            SendTest.uploadHost("localhost:" + closed.getLocalPort());
        }
        try {
            View save = crop.findViewById(R.id.cut_save);
            save.performClick();
            assertFalse(save.isClickable());
            TestBackend.idleUntil(save::isClickable, 20000);
            Dialog progress = ShadowDialog.getLatestDialog(); // shown while the photo was sent
            assertFalse(progress.isShowing());
            assertEquals(crop.getString(R.string.toast_upload_qn_not_ok_tip), ShadowToast.getTextOfLatestToast());
            assertFalse(crop.isFinishing());
        } finally {
            SendTest.uploadHost(host);
        }
    }

    /** By camera: the camera app writes its shot to the file the app offers through its FileProvider; cropped, it becomes the profile photo. */
    @Test
    public void cameraShotCroppedBecomesProfilePhoto() throws Exception {
        Account me = signUp("13800000017");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The device has one storage for the app's life; here StoragePaths took an earlier test's when it loaded.
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.ROOT_DIR).getParentFile().toPath());
        SelectPhotoAct select = picker();

        select.findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Files.copy(new File(photo(app)).toPath(), out);
        }
        shadowOf(select).receiveResult(shot.intent, Activity.RESULT_OK, null);
        cropAndSave(me, select);
    }

    private static Account signUp(String phone) throws Exception {
        TestBackend.reset();
        Account me = Account.signUpApp(phone, "Ann");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return me;
    }

    /** The photo picker, opened from the head row of settings (it clears what an earlier crop left, through MediaStore). */
    private static SelectPhotoAct picker() {
        Robolectric.buildContentProvider(ScreenshotTest.Media.class).create("media");
        SettingActivity settings = Screens.settings();
        settings.findViewById(R.id.iv_head).performClick();
        return Screens.next(settings, SelectPhotoAct.class);
    }

    /** The gallery, opened from the picker, answers a photo. */
    private static SelectPhotoAct galleryPick(SelectPhotoAct select) throws Exception {
        select.findViewById(R.id.choose_from_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Gallery.path = photo(RuntimeEnvironment.getApplication());
        Uri picked = Uri.parse("content://gallery/photo/1");
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return select;
    }

    /** The crop screen the picker opened, once it shows the photo. */
    private static HeadChangeAct crop(SelectPhotoAct select) {
        HeadChangeAct crop = Screens.next(select, HeadChangeAct.class);
        TestBackend.idleUntil(() -> crop.findViewById(R.id.src_pic).getVisibility() == View.VISIBLE, 10000);
        return crop;
    }

    /** The crop screen the picker opened saves the photo, which becomes the profile photo on the backend and in the session. */
    private static void cropAndSave(Account me, SelectPhotoAct select) throws Exception {
        HeadChangeAct crop = crop(select);

        crop.findViewById(R.id.cut_save).performClick();
        TestBackend.idleUntil(crop::isFinishing, 10000);

        String url = me.api().sync("en", "android", "1").execute().body().getUser().getProfilePhoto();
        assertTrue(url, url.startsWith(System.getProperty("spot.media.base")));
        assertEquals(url, UserSession.getInstance().getProfilePhoto());
    }

    private static String photo(Application app) throws Exception {
        File file = new File(app.getExternalFilesDir(null), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The gallery app: answers the picked photo's _data column. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
