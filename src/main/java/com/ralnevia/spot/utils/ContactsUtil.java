/*
 * Builds the device contact list with two content provider queries: the first maps each contact id
 * to its display name, and the second reads the phone rows for those ids and keeps one ContactInfo
 * per contact. loadContacts sorts that list with ContactComparator and passes it to the callback
 * on the calling thread. getNameByPhone then looks up a name by exact phone string in such a list.
 * The content resolver comes from the MyApplication singleton.
 */
package com.ralnevia.spot.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.entity.contact.ContactInfo;
import com.ralnevia.spot.utils.callback.GetContactsCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsUtil {

    /**
     * Tag used for the debug log lines written while loading.
     */
    private String logTag = "GetPbContactsUtil";

    /**
     * 一次性取出所有的联系人
     */
    public ArrayList<ContactInfo> loadAllContacts() {


        ArrayList<ContactInfo> list = new ArrayList<>();

        String[] projection = {"_id", "display_name"};
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(uri, projection, null, null, null);

        // Maps contact id to display name, and its key set also feeds the IN clause of the phone
        // query.
        Map<String, String> nameList = new HashMap<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String contactName = cursor.getString(1);
                nameList.put(id, contactName);
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        // The ids are joined into one selection, so ids 3 and 7 give "contact_id in (3,7)".
        String selection = "contact_id in (" + TextUtils.join(",", nameList.keySet()) + ")";
        String[] projection2 = {"contact_id", "data1"};
        // Ordered by contact_id so that all rows of one contact are adjacent, which the lastId
        // check below depends on.
        Cursor cursor2 = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection2, selection, null, "contact_id");

        // only the first usable number of each contact is taken
        String lastId = "";
        while (cursor2 != null && cursor2.moveToNext()) {
            String id = cursor2.getString(0);
            String nuber = cursor2.getString(1);
            String name = nameList.get(id);

            // A row is skipped if its contact was already added, its number is empty, or the
            // contact has no name; lastId moves only on an added row, so a contact whose first
            // number is empty can still use a later one.
            if (!id.equals(lastId) && !AppUtils.isEmptyString(nuber) && !AppUtils.isEmptyString(name)) {
                // Spaces and hyphens are removed, so "138 1234-5678" becomes "13812345678".
                String phoneNumber = nuber.replace(" ", "").replace("-", "");

                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setId(id);
                contactInfo.setName(name);
                contactInfo.setPhone(phoneNumber);
                contactInfo.setNamePinyin(AppUtils.toPinyinLowercase(name));
                contactInfo.setNameSort(AppUtils.getFirstLetter2(name));
                list.add(contactInfo);
                DebugLogStub.d(logTag, "getAllContactsNew()---   name = " + name + " *** " + "phoneNumber = " + phoneNumber);
                lastId = id;
            }
        }

        if (cursor2 != null) {
            cursor2.close();
        }



        return list;

    }

    public void loadContacts(GetContactsCallBack callBack) {

        ArrayList<ContactInfo> contactsList = loadAllContacts();
        if (contactsList == null) {
            if (callBack != null) {
                callBack.finish(null);
            }
            return;
        }

        // The list is sorted in place using the order that ContactComparator defines.
        Collections.sort(contactsList, new ContactComparator());
        if (callBack != null) {
            callBack.finish(contactsList);
        }
    }

    //通过电话号码匹配出联系人姓名
    public String getNameByPhone(String phone, List<ContactInfo> contactsList){

        String name = "";
        // A null or empty phone, or a null or empty list, returns "".
        if (phone == null || "".equals(phone) || contactsList == null || contactsList.size() <= 0) {
            return name;
        }

        for (ContactInfo contactInfo: contactsList) {

            // The match is an exact string match against the stored number without spaces or
            // hyphens, so the caller must strip the number the same way; the first match wins.
            if (phone.equals(contactInfo.getPhone())) {
                name = contactInfo.getName();
                break;
            }

        }

        return name;

    }

}
