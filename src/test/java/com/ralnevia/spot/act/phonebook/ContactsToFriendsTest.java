package com.ralnevia.spot.act.phonebook;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.login.ShareAfterRegisterActivity;
import com.ralnevia.spot.act.login.ShareAfterRegisterTest;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsToFriendsTest {

    /** Granting contacts uploads the phone book; the matched users are listed (numbers with or without the country code); "add" reaches her; "enter map" opens main. */
    @Test
    public void grantedContactsListMatchedUsersAndAddReachesThem() throws Exception {
        // From the launcher: a new number signs up; on the share screen, one share shows "get friends", which is granted the contacts.
        ActivityController<? extends Activity> share = ShareAfterRegisterTest.signUp("13800000001", ShareAfterRegisterActivity.class);
        Account ann = Account.signUp("13800000002", "Ann");
        Account.signUp("13900000122", "Cid");
        DeviceContacts book = Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
        book.add(1, "Ann Lee", "138-0000-0002");
        book.add(2, "Bob", "139 0000 0009");
        book.add(3, "Cid Wu", "+86 139-0000-0122");
        Application app = RuntimeEnvironment.getApplication();
        ShareAfterRegisterTest.share(share, 1);
        GetPhoneBookActivity phoneBook = Robolectric.buildActivity(GetPhoneBookActivity.class,
                ShareAfterRegisterTest.getFriends(share.get(), R.string.no_more_friends_txt)).setup().get();
        ListView list = phoneBook.findViewById(R.id.lv_user);
        TestBackend.idleUntil(() -> row(list, "Ann") != null, 10000);
        View annRow = row(list, "Ann");
        assertEquals("Contacts Ann Lee", ((TextView) annRow.findViewById(R.id.tv_pb_name)).getText().toString());
        assertNull(row(list, "Bob"));
        assertEquals("Contacts Cid Wu", ((TextView) row(list, "Cid").findViewById(R.id.tv_pb_name)).getText().toString());

        try (Peer annSide = new Peer(ann)) {
            annRow.findViewById(R.id.tv_spot_add).performClick();
            RemarkProtos.MQTTResponse request = annSide.next(RemarkProtos.MQTTType.FRIEND_REQUEST, 10000);
            assertEquals(UserSession.getInstance().getUserId(), request.getRequest().getRequestPerson().getId());
        }

        phoneBook.findViewById(R.id.btn_in_map).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The row whose Spot name is the given text (as the list shows it when scrolled to), or null. */
    private static View row(ListView list, String spotName) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            TextView name = r.findViewById(R.id.tv_spot_name);
            if (name != null && spotName.equals(name.getText().toString())) {
                return r;
            }
        }
        return null;
    }

    /** The device's address book as Android's contacts provider answers it: contacts and their phone rows. */
    public static class DeviceContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
            return true;
        }

        void add(long id, String name, String phone) {
            db.execSQL("INSERT INTO contacts VALUES (?, ?)", new Object[]{id, name});
            db.execSQL("INSERT INTO phones VALUES (?, ?)", new Object[]{id, phone});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
