/*
 * Static helpers that read, delete and update rows of the system call log through the
 * ContentResolver. The two readers map the same six columns into CallLogInfo objects, newest
 * first: one keeps only the latest call per number, the other fetches every call for the given
 * numbers. The delete helpers remove rows by number or by row id, and the last helper clears the
 * new flag on missed calls. Each helper catches any exception and prints it, then returns an empty
 * or partial list, false, or nothing.
 */
package com.tallavex.blch.phone.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.tallavex.blch.phone.bean.CallLogInfo;

import java.util.ArrayList;
import java.util.List;

public class CallLogUtils {

	public static List<CallLogInfo> getCallLogs(Context context) {
		List<CallLogInfo> list = new ArrayList<CallLogInfo>();
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[]{CallLog.Calls._ID, CallLog.Calls.DATE,
					CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DURATION,
					CallLog.Calls.TYPE};
			// Sorted by date descending, so the first row seen for a number is its latest call.
			Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " desc");
			if (cursor != null) {
				// Numbers already taken; because rows arrive newest first, only the latest call
				// per exact number string is kept, so the same phone stored with and without a
				// prefix counts twice.
				List<String> phoneList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					CallLogInfo calllogInfo = new CallLogInfo();
					calllogInfo.id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
					calllogInfo.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
					calllogInfo.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
					calllogInfo.callDate = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
					calllogInfo.callDuration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
					calllogInfo.callType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
					//去重
					if(!phoneList.contains(calllogInfo.number)){
						list.add(calllogInfo);
						phoneList.add(calllogInfo.number);
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<CallLogInfo> getCallLogsByPhone(Context context, List<String> phoneList){
		List<CallLogInfo> list = new ArrayList<CallLogInfo>();
		try {
			List<String> phones = new ArrayList<String>();
			StringBuilder sbSelection = new StringBuilder();
			// Each number is matched as given and with the +86 prefix, so it adds two
			// placeholders. Example: [a, b] gives NUMBER=? OR NUMBER=? OR NUMBER=? OR NUMBER=?
			// with args a, +86a, b, +86b.
			for(int i=0; i<phoneList.size(); i++){
				String number = phoneList.get(i);
				phones.add(number);
				phones.add("+86"+number);
				sbSelection.append(CallLog.Calls.NUMBER + "=? OR " + CallLog.Calls.NUMBER + "=?");
				if(i<phoneList.size()-1){
					sbSelection.append(" OR ");
				}
			}
			String[] args = phones.toArray(new String[phones.size()]);

			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[]{CallLog.Calls._ID, CallLog.Calls.DATE,
					CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DURATION,
					CallLog.Calls.TYPE};
			Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, sbSelection.toString(), args, CallLog.Calls.DATE + " desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CallLogInfo calllogInfo = new CallLogInfo();
					calllogInfo.id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
					calllogInfo.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
					calllogInfo.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
					calllogInfo.callDate = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
					calllogInfo.callDuration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
					calllogInfo.callType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
					list.add(calllogInfo);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 删除号码相关的通话记录
	 */
	public static boolean deleteCallLog(Context context, String number){
		boolean flag = false;
		try {
			String where = CallLog.Calls.NUMBER + "=?";
			String[] args = new String[]{number};
			ContentResolver resolver=context.getContentResolver();
			int count = resolver.delete(CallLog.Calls.CONTENT_URI, where, args);
			// The row count is never -1 here, so a delete that matches no rows still returns true;
			// only a thrown exception leaves false.
			if(count != -1){
				flag = true;
			}else{
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除号码相关的通话记录
	 */
	public static boolean deleteCallLogs(Context context, List<CallLogInfo> list){
		boolean flag = false;
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<>();

			// One delete per entry by number, so every call of that number goes. If two entries
			// share a number, the later operation finds no rows and turns the result false.
			for (CallLogInfo info : list) {
				ContentProviderOperation op = ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI)
						.withSelection(CallLog.Calls.NUMBER + "=?", new String[]{info.number})
						.build();
				ops.add(op);
			}
			ContentProviderResult[] results = context.getContentResolver().applyBatch(CallLog.AUTHORITY, ops);
			flag = true;
			// Success means every operation removed at least one row; an empty input list gives no
			// results and so true.
			for (int i = 0; i < results.length; i++) {
				if(results[i].count < 1){
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 根据通话记录id删除通话记录
	 */
	public static boolean deleteCallLogById(Context context, List<CallLogInfo> list){
		boolean flag = false;
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<>();

			// Deletes by _ID, so only the chosen calls are removed, unlike deleteCallLogs, which
			// removes every call of the number.
			for (CallLogInfo info : list) {
				ContentProviderOperation op = ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI)
						.withSelection(CallLog.Calls._ID + "=?", new String[]{String.valueOf(info.id)})
						.build();
				ops.add(op);
			}
			ContentProviderResult[] results = context.getContentResolver().applyBatch(CallLog.AUTHORITY, ops);
			flag = true;
			for (int i = 0; i < results.length; i++) {
				if(results[i].count < 1){
					flag = false;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 清空未读来电
	 */
	public static void setCallLogRead(Context context){
		try {
			// Matches only missed calls still marked new, and the update sets that flag to 0; the
			// new column is written by name straight into the clause.
			String WHERE_NEW = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND new=1";
			ContentValues values = new ContentValues(1);
			values.put(CallLog.Calls.NEW, "0");
			context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, WHERE_NEW, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
