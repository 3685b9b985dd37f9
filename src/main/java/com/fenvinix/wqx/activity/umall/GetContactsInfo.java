/*
 * Reads contacts from the phone's contacts provider and from the SIM card's provider into
 * ContactsInfo objects. Phone rows are grouped by contact id, so consecutive numbers of one
 * contact land in a single entry's phone list. SIM rows become one entry each, carrying only a
 * name. Each method adds to a list held by the instance and returns that list, so calling it twice
 * on one object adds the rows a second time.
 */
package com.fenvinix.wqx.activity.umall;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.fenvinix.wqx.bean.ContactsInfo;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GetContactsInfo {
    private Context context;
    private List<ContactsInfo> localList = new ArrayList<>();
    private List<ContactsInfo> SIMList = new ArrayList<>();
    private ContactsInfo contactsInfo;
    private ContactsInfo SIMContactsInfo;
    /**
     * Contact id of the previous phone row, which starts at 0. It decides whether the current row
     * starts a new entry or extends the last one.
     */
    private int beforeId;

    public GetContactsInfo(Context context) {
        this.context = context;
    }

    public List<ContactsInfo> getLocalContactsInfos() {
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID
        };

        // No sort order is passed, so rows come in the provider's default order.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                int id = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                // Rows merge only when the same contact id appears on consecutive rows. A new id
                // creates a new entry, and that entry is added to localList only once, at the
                // check below.
                if (id != beforeId) {
                    contactsInfo = new ContactsInfo();
                }
                // The name is overwritten on every row of the same contact, while each row's
                // number is appended to the phone list.
                contactsInfo.setContactsName(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                contactsInfo.getContactsPhone().add(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                if (id != beforeId) {
                    localList.add(contactsInfo);
                }
                beforeId = id;
            }
            cur.close();
        } else {
            // A null cursor shows a toast and returns the list as it stands, which is empty on a
            // first call.
            UIUtils.toastShort("宝宝，无权限读取联系人");
        }
        return localList;
    }


    public List<ContactsInfo> getSIMContactsInfos() {
        //取得手机的管理者
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //拿到内容解析者对象.SIM卡的ContentProvider
        ContentResolver cr = context.getContentResolver();
        // The SIM ADN provider is queried with a null projection, which returns all columns, but
        // only the "name" column is read.
        Uri uri = Uri.parse("content://icc/adn");
        Cursor cursor = cr.query(uri, null, null, null, null);
        // With no cursor, the list is returned as it stands.
        if (cursor == null) {
            return SIMList;
        }
        while (cursor.moveToNext()) {
            SIMContactsInfo = new ContactsInfo();


            SIMContactsInfo.setContactsName(cursor.getString(cursor.getColumnIndex("name")));
            SIMList.add(SIMContactsInfo);
        }
        cursor.close();
        return SIMList;
    }

}
