package com.tallavex.blch.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.set.TextSizeActivity;
import com.tallavex.blch.sms.adapter.SMSAdapter;
import com.tallavex.blch.sms.listener.SMSChangeListener;
import com.tallavex.blch.sms.listener.SMSObserver;
import com.tallavex.blch.sms.smsbean.SmsBean;
import com.tallavex.blch.sms.tools.SmsNotify;
import com.tallavex.blch.sms.tools.SmsTools;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.web.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SMS界面
 * 
 */
public class SMSActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, SMSChangeListener {
	public static final String SMS = "content://sms/";
	public static final String SMS_INBOX = "content://sms/inbox";

	private TextView sms_write_text;// 写短信标题
	private ListView lv_sms;// 短信列表
	private LinearLayout tvNoSms;// 暂无短信
	private LinearLayout llSendSms;// 最下方写短信按钮
	private SMSAdapter myAdapter;// 适配器
	private List<SmsBean> smsList = new ArrayList<SmsBean>();// 短信对象集合
	private static final String TYPE_FACE = "fonts/Roboto-Regular.ttf";
	private Typeface tf;// 字体
	private TitleModule titleModule;// 标题头
	private SMSObserver observer;
	private Map<String, String> map;// 已加入列表的thread_id
	private QueryHandler queryHandler;
	private TextView noSmsForDetail; // 权限设置说明

	// 字体大小
	private int fontSize;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_sms);
		initView();
		// init must run before the query, because processResults calls myAdapter.setList and the
		// adapter is created in init.
		init();
		initStartQuery();
		defaultJump();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tf = Typeface.createFromAsset(getAssets(), TYPE_FACE);
		llSendSms = (LinearLayout) findViewById(R.id.llSendSms);
		tvNoSms = (LinearLayout) findViewById(R.id.tvNoSms);
		noSmsForDetail = (TextView) findViewById(R.id.noSmsForDetail);// 文字html
		lv_sms = (ListView) findViewById(R.id.lv_sms);
		sms_write_text = (TextView) findViewById(R.id.sms_write_text);
		titleModule = new TitleModule(this, getString(R.string.sms));
		titleModule.setRightbuttonVisible(true);
		llSendSms.setOnClickListener(this);
		lv_sms.setOnItemClickListener(this);
		lv_sms.setOnItemLongClickListener(this);
		noSmsForDetail.setOnClickListener(this);
	}

	/**
	 * 设置适配器，添加一个短信内容监听
	 */
	private void init() {
		// fontSize is still 0 at this point; onResume later supplies the real size through
		// setFontSize.
		myAdapter = new SMSAdapter(this, tf, fontSize);
		lv_sms.setAdapter(myAdapter);
		try {
			observer = new SMSObserver(new Handler(), this);
			final String SMS_URI_ALL = "content://sms/";
			Uri uri = Uri.parse(SMS_URI_ALL);
			this.getContentResolver().registerContentObserver(uri, true,
					observer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建异步查询并开始查询
	 */
	private void initStartQuery() {
		queryHandler = new QueryHandler(getContentResolver());
		startQuery();
	}

	// 提示切换默认短信
	private void defaultJump() {
		try {
			// On API 19 and later, if another app is the default SMS app, this opens the system
			// dialog that asks the user to make this app the default.
			if (Build.VERSION.SDK_INT >= 19) {
				if (!Telephony.Sms.getDefaultSmsPackage(this).equals(
						getPackageName())) {
					Intent intent = new Intent(
							Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
					intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
							mContext.getPackageName());
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有短信
	 */
	private void startQuery() {
		if (!isFinishing()) {
			String SMS_URI_ALL = "content://sms/";
			// Column order matters: processResults reads by index, with 1 address, 2 date, 3
			// thread_id, 4 person and 5 type.
			String[] PROJECTION = new String[] { "_id", "address", "date",
					"thread_id", "person", "type" };
			Uri uri = Uri.parse(SMS_URI_ALL);
			// Sorting newest first lets processResults keep the first row it sees for each thread.
			queryHandler.startQuery(RESULT_MSG, null, uri, PROJECTION, null,
					null, " date DESC");
		}
	}

	/**
	 * AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on the thread
	 * that created it, here the main thread, so views can be updated there.
	 */
	private class QueryHandler extends AsyncQueryHandler {

		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			if (!isFinishing()) {
				processResults(cursor);
			}
		}
	}

	/**
	 * Token for the one kind of query this handler runs; onQueryComplete does not check it.
	 */
	private static final int RESULT_MSG = 0;

	/**
	 * 每个thread_id只取最新的一条，组成会话列表
	 */
	public void processResults(Cursor cursor) {
		// Example: rows (thread 7, date 300), (thread 5, date 200), (thread 7, date 100) give a
		// list of thread 7 at 300, then thread 5 at 200.
		map = new HashMap<String, String>();
		smsList.clear();
		try {
			if (cursor != null) {
				while (!isFinishing() && cursor.moveToNext()) {
					String phone = cursor.getString(1);
					int tid = cursor.getInt(3);
					// A row with an empty address is skipped without marking its thread, so a
					// later row of that thread can still stand for it.
					if (!TextUtils.isEmpty(phone)
							&& map.get(String.valueOf(tid)) == null) {
						int type = cursor.getInt(5);
						long date = cursor.getLong(2);
						SmsBean sms = new SmsBean();
						sms.setPhone(phone);
						sms.setDate(String.valueOf(date));
						sms.setType(type);
						// The bean's id holds the thread id, which onItemClick passes as cid and
						// onItemLongClick uses for the delete.
						sms.setId(tid);
						String personid = cursor.getString(4);
						if (!TextUtils.isEmpty(personid)) {
							// person is stored as the name only when present; onItemClick looks
							// the name up again from contacts.
							sms.setName(personid);
						}
						map.put(String.valueOf(tid), String.valueOf(tid));
						smsList.add(sms);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after an error too: the cursor is closed, and the list or empty view is shown
			// for whatever rows were collected.
			if (cursor != null) {
				cursor.close();
			}
			if (!isFinishing()) {
				if (smsList == null || smsList.size() == 0) {
					tvNoSms.setVisibility(View.VISIBLE);
					lv_sms.setVisibility(View.GONE);
				} else {
					tvNoSms.setVisibility(View.GONE);
					lv_sms.setVisibility(View.VISIBLE);
				}
				// The click handlers index smsList by list position, so the adapter must show rows
				// in this same order.
				myAdapter.setList(smsList);
			}
		}
	}

	public void goBack(final View v) {
	}

	/**
	 * 点击展开nav按钮
	 * 
	 * @param v
	 */
	public void clickNav(final View v) {

		// Builds a sheet with three entries, each opening its own screen: text size, select to
		// delete, and SMS settings.
		ActionSheetDialog myActionSheetDialg = new ActionSheetDialog(this)
				.builder();
		myActionSheetDialg
				.addSheetItem(getString(R.string.setting_size),
						ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								Intent it = new Intent(SMSActivity.this,
										TextSizeActivity.class);
								startActivity(it);
							}
						})
				.addSheetItem(getString(R.string.select_detele),
						ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								Intent it = new Intent(SMSActivity.this,
										SMSSelectDelActivity.class);
								startActivity(it);
							}
						})
				.addSheetItem(getString(R.string.sms_setting),
						ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								Intent it = new Intent(SMSActivity.this,
										SmsSettingActivity.class);
								startActivity(it);
							}
						}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening this screen clears all SMS notifications through SmsNotify.
		SmsNotify.cancelAllNotification(this);
		// The size is read again on each resume, so a size chosen in TextSizeActivity applies on
		// return.
		fontSize = Util.setMormalTextSize(mContext);
		titleModule.title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Util.setTitleTextSize(mContext));
		sms_write_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Util.setMormalTextSize(mContext));

		myAdapter.setFontSize(fontSize);
	}

	@Override
	protected void onDestroy() {
		ContentResolver cr = getContentResolver();
		// Unregistering stops the observer from calling back into an activity that is being
		// destroyed.
		cr.unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llSendSms:
			Intent intent2 = new Intent();
			intent2.setClass(SMSActivity.this, SmsSendActivity.class);
			// channel 0 marks a blank compose started from this list; ComposeSmsActivity sends 1
			// along with a number and body.
			intent2.putExtra("channel", 0);
			startActivity(intent2);
			break;
		case R.id.noSmsForDetail:
			Intent intent = new Intent(SMSActivity.this, WebViewActivity.class);
			intent.putExtra("url", "file:///android_asset/help/permission_set.html");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(SMSActivity.this, SmsSingleListActivity.class);
		SmsBean sms = smsList.get(position);
		it.putExtra("cid", sms.getId());
		it.putExtra("phone", sms.getPhone());
		// The name is looked up from contacts by phone number at tap time.
		it.putExtra("name",
				SmsTools.getContactsName(SMSActivity.this, sms.getPhone()));
		startActivity(it);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final String threadId = smsList.get(position).getId() + "";
		NormalDialog dialog = new NormalDialog(mContext);
		dialog.setContentText(getString(R.string.are_yor_sure_detele_sms));
		dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
			@Override
			public void onOk(NormalDialog dialog) {
				ContentResolver contentResolver = getContentResolver();
				// Deletes every message of the conversation, not only the one shown in the row.
				int result = contentResolver.delete(
						Uri.parse("content://sms/"), "thread_id = ?",
						new String[] { threadId });
				// Only the toast reports the outcome; smsList changes only when DataChange runs.
				if (result > 0) {
					Util.showToast(mContext, getString(R.string.detele_ok));

				} else if (result == 0) {
					Util.showToast(mContext, getString(R.string.detele_error));
				}
				dialog.dismiss();
			}

			@Override
			public void onCancel(NormalDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public void DataChange() {
		// Each change reruns the full query and rebuilds the conversation list from scratch.
		startQuery();
	}

}
