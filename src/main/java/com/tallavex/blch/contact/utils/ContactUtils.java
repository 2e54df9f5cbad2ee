package com.tallavex.blch.contact.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.tallavex.blch.contact.bean.ContactInfo;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 系统通讯录(ContactsContract)的读写，以及号码归属地查询用到的号码拆分
 */
public class ContactUtils {

    /**
     * 所有联系人，按姓名拼音首字母排序(非字母开头的排在最后，首字母记为"#")
     */
    public static List<ContactInfo> getAllContacts(Context context) {
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
                    new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.contactId = cursor.getString(0);
                info.displayName = cursor.getString(1);
                String pinyin = TextUtils.isEmpty(info.displayName) ? "#" : getPinyin(info.displayName).toUpperCase();
                info.fristLetter = Character.isLetter(pinyin.charAt(0)) ? pinyin.substring(0, 1) : "#";
                info.fristName = pinyin;
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        Collections.sort(list, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo a, ContactInfo b) {
                boolean aOther = "#".equals(a.fristLetter), bOther = "#".equals(b.fristLetter);
                if (aOther != bOther) return aOther ? 1 : -1;
                return a.fristName.compareTo(b.fristName);
            }
        });
        return list;
    }

    /**
     * 按联系人id取姓名和号码，没有该联系人时返回null
     */
    public static ContactInfo getContactById(Context context, String contactId) {
        if (TextUtils.isEmpty(contactId) || !TextUtils.isDigitsOnly(contactId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
                    new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, Contacts._ID + "=?", new String[]{contactId}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            ContactInfo info = new ContactInfo();
            info.contactId = cursor.getString(0);
            info.displayName = cursor.getString(1);
            info.phones = getPhonesById(context, contactId);
            info.phoneCount = info.phones.size();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 按号码找联系人，withHead为true时一并取头像
     */
    public static ContactInfo getContactByPhone(Context context, String phone, boolean withHead) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup._ID}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            ContactInfo info = getContactById(context, cursor.getString(0));
            if (info != null && withHead) {
                info.head = getPhotoBytes(context, Long.valueOf(info.contactId));
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static List<String> getPhonesById(Context context, String contactId) {
        List<String> phones = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                    Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            while (cursor != null && cursor.moveToNext()) {
                phones.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return phones;
    }

    /**
     * 联系人头像，没有时返回null
     */
    public static Bitmap getDisplayPhoto(Context context, long contactId) {
        return getBitmap(getPhotoBytes(context, contactId));
    }

    private static byte[] getPhotoBytes(Context context, long contactId) {
        InputStream in = null;
        try {
            in = Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
            if (in == null) return null;
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap getBitmap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 新建联系人，返回联系人id，失败返回-1
     */
    public static long addContact(Context context, ContactInfo info) {
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, info.displayName).build());
            addDataOps(ops, info, -1);
            ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            long rawId = ContentUris.parseId(results[0].uri);
            return getContactIdByRawId(context.getContentResolver(), rawId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 修改联系人的姓名、号码和头像(有新头像时)，返回联系人id，失败返回-1
     */
    public static long updateContact(Context context, ContactInfo info) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                    RawContacts.CONTACT_ID + "=?", new String[]{info.contactId}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return -1;
            }
            long rawId = cursor.getLong(0);
            String[] args = {String.valueOf(rawId), StructuredName.CONTENT_ITEM_TYPE};
            String where = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?";
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(where, args)
                    .withValue(StructuredName.DISPLAY_NAME, info.displayName).build());
            ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                    .withSelection(where, new String[]{args[0], Phone.CONTENT_ITEM_TYPE}).build());
            if (info.head != null) {
                ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                        .withSelection(where, new String[]{args[0], Photo.CONTENT_ITEM_TYPE}).build());
            }
            addDataOps(ops, info, rawId);
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
            return Long.valueOf(info.contactId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 号码和头像的插入，rawId为-1时引用本批第一条插入的raw contact
     */
    private static void addDataOps(ArrayList<ContentProviderOperation> ops, ContactInfo info, long rawId) {
        List<ContentProviderOperation.Builder> builders = new ArrayList<ContentProviderOperation.Builder>();
        if (info.phones != null) {
            for (String phone : info.phones) {
                builders.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE));
            }
        }
        if (info.head != null) {
            builders.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, info.head));
        }
        for (ContentProviderOperation.Builder b : builders) {
            ops.add((rawId == -1 ? b.withValueBackReference(Data.RAW_CONTACT_ID, 0) : b.withValue(Data.RAW_CONTACT_ID, rawId)).build());
        }
    }

    private static long getContactIdByRawId(ContentResolver cr, long rawId) {
        Cursor cursor = cr.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
                new String[]{RawContacts.CONTACT_ID}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 删除多个联系人，全部删除成功时返回true
     */
    public static boolean deleteContacts(Context context, List<ContactInfo> list) {
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (ContactInfo info : list) {
                ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                        .withSelection(RawContacts.CONTACT_ID + "=?", new String[]{info.contactId}).build());
            }
            ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            for (ContentProviderResult result : results) {
                if (result.count == null || result.count < 1) return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 姓名的拼音首字母(小写)，第一个字不是汉字时为该字本身
     */
    public static String getFirstPinyin(String name) {
        return getPinyin(name.substring(0, 1)).substring(0, 1);
    }

    private static String getPinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
            }
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c).toLowerCase());
        }
        return sb.toString();
    }

    public static int getNumLength(String number) {
        return number == null ? 0 : number.length();
    }

    public static boolean isZeroStarted(String number) {
        return number != null && number.length() != 0 && number.charAt(0) == '0';
    }

    /**
     * 去掉开头的0取区号：第二位是1或2时为两位区号(如010取10)，否则为至多三位(如0571取571)
     */
    public static String getAreaCodePrefix(String mnumber) {
        String number = mnumber.replace(" ", "");
        if (number.charAt(1) == '1' || number.charAt(1) == '2') {
            return number.substring(1, 3);
        }
        return number.substring(1, Math.min(4, number.length()));
    }

    /**
     * 手机号前三位
     */
    public static String getMobilePrefix(String number) {
        return number.substring(0, 3);
    }

    /**
     * 手机号第4到7位
     */
    public static String getCenterNumber(String mnumber) {
        return mnumber.replace(" ", "").substring(3, 7);
    }
}
