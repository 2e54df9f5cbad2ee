/*
 * Runs the emergency-help screen. On start it reads the SOS settings store for a saved call
 * contact id, an optional list of SMS contact ids and a message, and shows a shortened contact
 * name. When the countdown setting equals 1 it also starts a one-second timer. A TimerTask counts
 * down on the timer thread and posts each value to a Handler on the main thread; the handler
 * updates the labels and, at zero, texts every listed contact and then places the call. Tapping
 * call does the same at once, calling first and texting after; closing or destroying the screen
 * cancels the timer.
 */
package com.tallavex.blch.sos;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.sms.tools.SmsTools;
import com.tallavex.blch.util.PhoneUtil;
import com.tallavex.blch.util.Util;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 
 * 紧急求助
 * 
 * 
 */

public class SosActivity extends BaseActivity implements View.OnClickListener {
	private TextView				sos_countdown_num;
	private TextView				sos_countdown_open_off_hint;
	private TextView				sos_contact;
	private LinearLayout			sos_call;
	private LinearLayout			sos_close;
	private SharedPreferences		preferences;
	private Timer					timer;
	/**
	 * Countdown switch read from preferences in init. Only the value 1 starts the timer, and the
	 * -1 default here means an unset key gives no countdown.
	 */
	private int						state			= -1;
	private boolean					flag			= true;
	/**
	 * Seconds left. The task decrements before posting, so the first tick shows 4 and the fifth
	 * shows 0, about five seconds after start.
	 */
	private int						count			= 5;
	/**
	 * No-arg Handler, so it is bound to the Looper of the thread that builds the activity, which
	 * is the main thread; everything it does at zero, including the sends, the sleep and the call,
	 * runs there.
	 */
	Handler							handler			= new Handler() {
														public void handleMessage(
																android.os.Message msg) {
															super.handleMessage(msg);
															if (msg.arg1 >= 0) {
																sos_countdown_num
																		.setText(msg.arg1
																				+ "");
																sos_countdown_open_off_hint
																		.setText(msg.arg1
																				+ "秒后拨打紧急电话");
																// Zero is the last tick. Cancelling the timer first
																// stops further runs, so the SMS and call steps
																// happen once.
																if (msg.arg1 == 0) {
																	timer.cancel();
																	String sms_contacts = preferences
																			.getString(
																					SharedPreferencesConfig.sos_sms,
																					"");
																	String sms_message = preferences
																			.getString(
																					SharedPreferencesConfig.sos_message,
																					"我遇到麻烦了，快来帮我（从银美桌面紧急求助发出）");
																	if (!TextUtils
																			.isEmpty(sms_contacts)) {
																		// Ids are stored separated by the full-width comma,
																		// for example "7，12，"; String.split drops the
																		// trailing empty piece, giving ["7", "12"]. Each id
																		// then goes through sendMsg.
																		String[] sms_contactList = sms_contacts
																				.split("，");
																		for (int i = 0; i < sms_contactList.length; i++) {
																			String sms_contactId = sms_contactList[i];
																			sendMsg(sms_contactId,
																					sms_message);
																		}
																	}

																	// Holds the main thread for 500 ms between sending
																	// the texts and starting the call.
																	try {
																		Thread.sleep(500);
																	} catch (InterruptedException e) {
																		e.printStackTrace();
																	}

																	// 倒计时结束开启紧急电话
																	String contactId = preferences
																			.getString(
																					SharedPreferencesConfig.sos_phone,
																					"");
																	callPhone(contactId);
																}
															} else {
																// Negative counts only cancel the task; the labels
																// keep their last text.
																task.cancel();
															}
														}
													};
	/**
	 * Runs on the Timer's background thread, so it only changes count and hands a Message to the
	 * handler instead of touching views.
	 */
	TimerTask						task			= new TimerTask() {
														public void run() {
															count--;
															Message message = new Message();
															message.arg1 = count;
															handler.sendMessage(message);
														};
													};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_sos);
		init();
		setListener();
	}

	private void init() {
		preferences = getSharedPreferences(
				SharedPreferencesConfig.sosSetting, Context.MODE_PRIVATE);
		sos_countdown_num = (TextView) findViewById(R.id.sos_countdown_num);
		sos_countdown_open_off_hint = (TextView) findViewById(R.id.sos_countdown_open_off_hint);
		sos_contact = (TextView) findViewById(R.id.sos_contact);
		sos_call = (LinearLayout) findViewById(R.id.sos_call);
		sos_close = (LinearLayout) findViewById(R.id.sos_close);
		// 获取是否设置了自动倒计时
		state = preferences.getInt(SharedPreferencesConfig.isCountDown, -1);
		// Without a saved call contact nothing is set up: no timer, no name, and the hint keeps
		// its layout text.
		if (!TextUtils.isEmpty(preferences.getString(
				SharedPreferencesConfig.sos_phone, ""))) {
			if (state == 1) {
				timer = new Timer();
				// First tick after one second, then one every second.
				timer.schedule(task, 1000, 1000);
			} else {
				sos_countdown_open_off_hint.setText("自动倒计时已关闭请手动拨打");
			}
			String contactId = preferences.getString(
					SharedPreferencesConfig.sos_phone, "");
			// A single space counts as no contact here and in callPhone and sendMsg. Any other
			// value that is not a decimal long makes Long.parseLong throw.
			if (!contactId.equals(" ")) {
				getContactsDetail(Long.parseLong(contactId), sos_contact);
			}

		}
	}

	private void setListener() {
		sos_call.setOnClickListener(this);
		sos_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sos_call :
				// 点击立即拨打 停止自动拨打
				task.cancel();
				String contactId = preferences.getString(
						SharedPreferencesConfig.sos_phone, "");
				// On this path the call is started before the texts, the reverse of the countdown
				// order.
				callPhone(contactId);

				String sms_contacts = preferences.getString(
						SharedPreferencesConfig.sos_sms, "");
				String sms_message = preferences.getString(
						SharedPreferencesConfig.sos_message,
						"我遇到麻烦了，快来帮我（从银美桌面紧急求助发出）");
				if (!TextUtils.isEmpty(sms_contacts)) {
					String[] sms_contactList = sms_contacts.split("，");
					for (int i = 0; i < sms_contactList.length; i++) {
						String sms_contactId = sms_contactList[i];
						sendMsg(sms_contactId, sms_message);
					}
				}
				break;
			case R.id.sos_close :
				flag = false;
				finish();
				break;
			default :
				break;
		}

	}

	/**
	 * Looks up the first phone row for the contact id and writes a shortened display name into
	 * textView. Nothing is written when no row matches.
	 */
	private void getContactsDetail(Long contactId, TextView textView) {
		ContentResolver resolver = mContext.getContentResolver();
		Bitmap contactPhoto = null;
		// 获得联系人的API的URI对象
		String[] phonesProjection = new String[] { Phone.DISPLAY_NAME,
				Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				phonesProjection, Phone.CONTACT_ID + "=" + contactId, null,
				null);
		if (phoneCursor.moveToFirst()) {
			String displayName = phoneCursor.getString(0);
			String number = phoneCursor.getString(1);
			Long photoId = phoneCursor.getLong(2);
			if (photoId > 0) {
				// 开始组装联系人头像Uri
				Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
						contactId);
				InputStream input = Contacts.openContactPhotoInputStream(
						resolver, uri);
				contactPhoto = BitmapFactory.decodeStream(input);
			} else {
				contactPhoto = BitmapFactory.decodeResource(mContext
						.getResources(), R.mipmap.contact_image);
			}
			// All-digit names keep their last three characters and other names their last two. For
			// example, "13800" shows "800" and "Grandma" shows "ma"; shorter names are shown
			// whole.
			if (displayName.matches("[0-9]+")) {
				if (displayName.length() > 3) {
					textView.setText(displayName.substring(displayName.length()
							- 3));
				} else {
					textView.setText(displayName);
				}
			} else {
				if (displayName.length() > 2) {
					textView.setText(displayName.substring(displayName.length()
							- 2));
				} else {
					textView.setText(displayName);
				}
			}

		}
		phoneCursor.close();
	}

	/**
	 * 根据联系人id得到联系人的详细信息
	 * 
	 * @param contactId
	 *            联系人id
	 */
	private String getContactsDetail(Long contactId) {
		// Returns the number of the first phone row for the contact. It returns an empty string
		// when the query gives null or no rows, and the cursor is closed on both paths.
		String number = "";
		ContentResolver resolver = getContentResolver();
		Bitmap contactPhoto = null;
		String displayName = "";

		// 获得联系人的API的URI对象
		String[] phonesProjection = new String[] { Phone.DISPLAY_NAME,
				Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				phonesProjection, Phone.CONTACT_ID + "=" + contactId, null, null);

		if (phoneCursor != null && phoneCursor.moveToFirst()) {
			displayName = phoneCursor.getString(0);
			number = phoneCursor.getString(1);
			Long photoId = phoneCursor.getLong(2);
			if (photoId > 0) {

				// 开始组装联系人头像Uri
				Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
						contactId);
				InputStream input = Contacts.openContactPhotoInputStream(
						resolver, uri);
				contactPhoto = BitmapFactory.decodeStream(input);
			} else {
				contactPhoto = BitmapFactory.decodeResource(getResources(),
						R.mipmap.contact_image);
			}
			phoneCursor.close();
		} else {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
			return "";
		}
		return number;
	}

	/**
	 * 开启紧急电话
	 */
	private void callPhone(String contactId) {
		// Empty or single-space ids show a toast instead of calling. Otherwise the stored id is
		// resolved to a number through getContactsDetail before it goes to PhoneUtil.
		if (TextUtils.isEmpty(contactId) || contactId.equals(" ")) {
			Toast.makeText(this, "号码未找到，请重新设置紧急号码！", Toast.LENGTH_SHORT).show();
		} else {
			String phoneNum = getContactsDetail(Long.parseLong(contactId));
			PhoneUtil.startActivityToCall(this, phoneNum);
		}

	}

	/**
	 * 发送紧急短信
	 * 
	 * @param contactId
	 * @param sendMessage
	 */
	private void sendMsg(String contactId, String sendMessage) {
		// Blank ids are skipped silently, and a resolved number is texted only when Util.isMobile
		// accepts it.
		if (TextUtils.isEmpty(contactId) || contactId.equals(" ")) {
		} else {
			String phoneNum = getContactsDetail(Long.parseLong(contactId));
			if (Util.isMobile(phoneNum)) {
				SmsTools.sendSms(mContext, phoneNum, sendMessage);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
		// Both are cancelled and nulled so no further ticks are scheduled. The null checks make a
		// second call harmless, and they also cover a timer that was never created because the
		// countdown was off.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

}
