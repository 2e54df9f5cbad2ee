package com.tallavex.blch.sms.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.tallavex.blch.sms.smsbean.SmsContactBean;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信的发送、读写(系统短信数据库content://sms)和按号码找联系人
 */
public class SmsTools {

    /**
     * 号码对应的联系人姓名，不是联系人时返回null
     */
    public static String getContactsName(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 姓名或号码包含key的联系人号码，一个号码一项
     */
    public static List<SmsContactBean> getPhoneContacts(Context context, String key) {
        List<SmsContactBean> list = new ArrayList<SmsContactBean>();
        Cursor cursor = null;
        try {
            String like = "%" + key + "%";
            cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER},
                    Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?", new String[]{like, like}, null);
            while (cursor != null && cursor.moveToNext()) {
                SmsContactBean bean = new SmsContactBean();
                bean.setContactId(cursor.getLong(0));
                bean.setName(cursor.getString(1));
                bean.setPhone(cursor.getString(2));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * 会话中未读短信的条数
     */
    public static int getSmsUnReadNum(Context context, String threadId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{Telephony.Sms._ID},
                    Telephony.Sms.THREAD_ID + "=? AND " + Telephony.Sms.READ + "=0", new String[]{threadId}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 标记一条短信为已读
     */
    public static void setSmsRead(Context context, long id) {
        try {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.READ, 1);
            context.getContentResolver().update(Telephony.Sms.CONTENT_URI, values, Telephony.Sms._ID + "=?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除会话threadId中的一条短信，成功返回1，失败返回0
     */
    public static int deleteSms(Context context, long threadId, long id) {
        try {
            int count = context.getContentResolver().delete(Telephony.Sms.CONTENT_URI,
                    Telephony.Sms.THREAD_ID + "=? AND " + Telephony.Sms._ID + "=?",
                    new String[]{String.valueOf(threadId), String.valueOf(id)});
            return count > 0 ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 发送短信并存入已发送；号码或内容为空时提示并返回false
     */
    public static boolean sendSms(Context context, String phone, String content) {
        if (TextUtils.isEmpty(phone)) {
            Util.showToast(context, "请输入联系人");
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            Util.showToast(context, "短信内容不能为空");
            return false;
        }
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // 70个字以内(含中文时一条短信的长度)一条发出，更长的分条发送
            if (content.length() > 70) {
                smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(content), null, null);
            } else {
                smsManager.sendTextMessage(phone, null, content, null, null);
            }
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, phone);
            values.put(Telephony.Sms.BODY, content);
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());
            values.put(Telephony.Sms.READ, 1);
            context.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Util.showToast(context, "发送失败");
            return false;
        }
    }
}
