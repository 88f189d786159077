package com.ralnevia.spot.act.addfriend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.addfriend.AddFriendPopupTest;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.main.MainScreen;
import com.ralnevia.spot.act.user.OthersInfoActivity;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PushFriendsDao;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.IdEncoder;
import com.ralnevia.spot.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * "scan" in the add-friend popup looks through the gallery's recent pictures; the one holding Bob's QR
     * link is decoded, looked up on the backend, kept as a suggestion and opens Bob's card; the screen reports done.
     */
    @Test
    public void galleryQrCodeOpensThatUser() throws Exception {
        MainScreen.reset();
        Account me = Account.signUpApp("13800000241", "Me");
        Account bob = Account.signUp("13800000242", "Bob");
        Robolectric.buildContentProvider(Media.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = MainScreen.startFromLauncher();
        // Bob's card, saved to the gallery as his phone would show his QR code.
        String link = UserSession.getInstance().getShareBaseUrl() + "u/" + new IdEncoder(2).encode(bob.id) + "/re";
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.bmp");
        ImageIO.write(qr(link), "bmp", picture);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        row.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Images.Media.SIZE, picture.length());
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        AddFriendPopupTest.open(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        TextView state = screen.findViewById(R.id.card_scanning);
        TestBackend.idleUntil(() -> screen.getString(R.string.card_scan_done).equals(state.getText().toString()), 10000);
        Intent[] card = new Intent[1];
        TestBackend.idleUntil(() -> {
            // Main may open its tips screen meanwhile: skip to the card.
            Intent next = shadowOf(screen).getNextStartedActivity();
            card[0] = next != null && next.getComponent().getClassName().equals(OthersInfoActivity.class.getName()) ? next : null;
            return card[0] != null;
        }, 10000);
        OthersInfoActivity bobCard = Robolectric.buildActivity(OthersInfoActivity.class, card[0]).setup().get();
        assertEquals("Bob", ((TextView) bobCard.findViewById(R.id.tv_nick)).getText().toString());
        TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getPushFriendsDao().queryBuilder()
                .where(PushFriendsDao.Properties.User_id.eq(bob.id), PushFriendsDao.Properties.Type.eq(0)).count() == 1, 10000);
    }

    private static BufferedImage qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return img;
    }

    /** The device's MediaStore images table: rows as inserted, queried with the caller's selection and order. */
    public static class Media extends ContentProvider {
        private SQLiteDatabase db;

        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER, _size INTEGER)");
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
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
