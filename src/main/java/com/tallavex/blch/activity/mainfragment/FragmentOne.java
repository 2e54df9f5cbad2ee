/*
 * Runs a home screen of tiles: emergency help, control centre, contacts, customer service,
 * friends, family and two quick-contact slots. Most tile clicks record an analytics event, may
 * vibrate and speak a label per the default preferences, then open an activity or dialog. The
 * quick-contact slots keep contact ids in a private preferences file under "c1" and "c2", with -1
 * meaning empty. getContactInfo loads a slot on a background thread, then draws it and rewrites
 * its id on the UI thread. Activity results and a contact edit/delete broadcast receiver,
 * registered in onCreateView and unregistered in onDestroyView, keep the slots current.
 */
package com.tallavex.blch.activity.mainfragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.common.Constant;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.contact.ContactActivity;
import com.tallavex.blch.contact.ContactAddOrSelectActivity;
import com.tallavex.blch.contact.ContactsDetailsActivity;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.set.ControlActivity;
import com.tallavex.blch.sos.SosActivity;
import com.tallavex.blch.sos.SosSettingActivity;
import com.tallavex.blch.util.PhoneUtil;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.voice.VoiceUtil;
import com.tallavex.blch.view.AddContactDialog;
import com.tallavex.blch.view.CircleImageView;
import com.tallavex.blch.view.UserPhoneDialog;
import com.tendcloud.tenddata.TCAgent;

public class FragmentOne extends Fragment implements View.OnClickListener {
	// 紧急求助
	private LinearLayout sosClick;
	private LinearLayout controlClick;
	private LinearLayout contactsClick;
	private LinearLayout serviceClick;
	private LinearLayout friendClick;
	private LinearLayout familyClick;
	private LinearLayout c1Click;
	private LinearLayout c2Click;
	private TextView tv_contact1;
	private TextView tv_contact2;
	private CircleImageView iv_contact1;
	private CircleImageView iv_contact2;
	private AddContactDialog addContactDialog;

	/**
	 * Default preferences holding the tile settings: clickShake (vibrate, default false),
	 * isSetVoiceRead (speak, default true) and isDefaultContact (in-app contacts screen, default
	 * true).
	 */
	private SharedPreferences sp;
	/**
	 * Replaced with a new instance on each click that speaks, so only the latest reader is
	 * referenced.
	 */
	private VoiceUtil voiceUtil;
	//存放快捷联系人的值
	private SharedPreferences preferences;
	/**
	 * Request codes for the slot screens; onActivityResult also handles codes 11 and 12 for the
	 * add-contact dialog, so these values must stay distinct from those.
	 */
	private static final int RESULT_SET_CONTACT = 7;
	private static final int RESULT_DETAIL_CONTACT = 8;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_1, container, false);
		// Both preference files are loaded before initContacts and registerObserver, because the
		// slot loader and the receiver read and write them.
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		preferences = getActivity().getSharedPreferences(SharedPreferencesConfig.contacts, Context.MODE_PRIVATE);
		// Views are bound before setListener and initContacts, which use these fields.
		initView(view);
		setListener();
		initContacts();
		registerObserver();
		return view;
	}

	private void initView(View view) {
		sosClick = (LinearLayout) view.findViewById(R.id.sosClick);
		controlClick = (LinearLayout) view.findViewById(R.id.controlClick);
		contactsClick = (LinearLayout) view.findViewById(R.id.contactsClick);
		serviceClick = (LinearLayout) view.findViewById(R.id.serviceClick);
		friendClick = (LinearLayout) view.findViewById(R.id.friendClick);
		familyClick = (LinearLayout) view.findViewById(R.id.familyClick);
		c1Click = (LinearLayout) view.findViewById(R.id.c1Click);
		c2Click = (LinearLayout) view.findViewById(R.id.c2Click);
		tv_contact1=(TextView)view.findViewById(R.id.tv_contact1);
		tv_contact2=(TextView)view.findViewById(R.id.tv_contact2);
		iv_contact1=(CircleImageView)view.findViewById(R.id.iv_contact1);
		iv_contact2=(CircleImageView)view.findViewById(R.id.iv_contact2);
	}

	private void setListener() {
		sosClick.setOnClickListener(this);
		controlClick.setOnClickListener(this);
		contactsClick.setOnClickListener(this);
		serviceClick.setOnClickListener(this);
		friendClick.setOnClickListener(this);
		familyClick.setOnClickListener(this);
		c1Click.setOnClickListener(this);
		c2Click.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Routes each tile to its handler by view id; ids not listed are ignored.
		switch (v.getId()) {
			case R.id.sosClick:
				clickSOS();
				break;
			case R.id.controlClick:
				clickControl();
				break;
			case R.id.contactsClick:
				clickContacts();
				break;
			case R.id.serviceClick:
				clickService();
				break;
			case R.id.friendClick:
				clickFriend();
				break;
			case R.id.familyClick:
				clickFamily();
				break;
			case R.id.c1Click:
				clickC1();
				break;
			case R.id.c2Click:
				clickC2();
				break;
		}
	}

	/**
	 * 紧急求助
	 */
	private void clickSOS() {
		// Records an analytics event labelled with the tile name.
		TCAgent.onEvent(getActivity(), "紧急求助");
		// 从本地读取数据
		SharedPreferences sosPreferences = getActivity().getSharedPreferences(SharedPreferencesConfig.sosSetting, Context.MODE_PRIVATE);
		if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
			// 震动
			Util.setShake(getActivity());
		}
		if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
			// 语音播报
			voiceUtil = new VoiceUtil(getActivity());
			voiceUtil.setData("紧急求助");
			voiceUtil.read();
		}
		// 点击紧急求助时，若已设置，则跳转到sosActivity
		// 若未设置，则跳转到sosSetting

		// 紧急联系人id
		String contactId = sosPreferences.getString(SharedPreferencesConfig.sos_phone, "");
		if (!TextUtils.isEmpty(contactId)) {
			// 联系人电话
			ContentResolver resolver = getActivity().getContentResolver();
			String[] phonesProjection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
			// Looks up phone rows for that contact id. If at least one row exists, the SOS screen
			// opens. An empty result, a null cursor or an empty id all open the SOS settings
			// screen instead.
			Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phonesProjection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

			if (phoneCursor != null) {
				if (phoneCursor.moveToFirst()) {
					Intent intent = new Intent(getActivity(), SosActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), SosSettingActivity.class);
					// Marks that the settings screen was reached from the emergency tile.
					intent.putExtra("sosActivity", "sosActivity");
					startActivity(intent);
				}
				// Closed after the choice is made in both the found and not-found branches.
				phoneCursor.close();
			} else {
				// 如果没有查询到联系人电话，则跳转到紧急求助设置页面
				Intent intent = new Intent(getActivity(), SosSettingActivity.class);
				intent.putExtra("sosActivity", "sosActivity");
				startActivity(intent);
			}

		} else {
			Intent intent = new Intent(getActivity(), SosSettingActivity.class);
			intent.putExtra("sosActivity", "sosActivity");
			startActivity(intent);
		}
	}
	/**
	 * 控制中心
	 */
	public void clickControl() {
		TCAgent.onEvent(getActivity(), "控制中心");
		if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
			Util.setShake(getActivity());
		}
		if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
			voiceUtil = new VoiceUtil(getActivity());
			voiceUtil.setData("控制中心");
			voiceUtil.read();
		}
		Intent intent = new Intent(getActivity(), ControlActivity.class);
		startActivity(intent);
	}
	/**
	 * 通讯录
	 */
	public void clickContacts() {
		TCAgent.onEvent(getActivity(), "通讯录");
		if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
			Util.setShake(getActivity());
		}
		if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
			voiceUtil = new VoiceUtil(getActivity());
			voiceUtil.setData("通讯录");
			voiceUtil.read();
		}
		// With the default of true, the in-app contacts screen opens; otherwise the system
		// contacts list is viewed through the legacy People content URI.
		if(sp.getBoolean(SharedPreferencesConfig.isDefaultContact,true)){
				Intent intent = new Intent(getActivity(), ContactActivity.class);
				startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Contacts.People.CONTENT_URI);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 家人
	 */
	public void clickFamily() {
		TCAgent.onEvent(getActivity(), "家人");
		if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
			Util.setShake(getActivity());
		}
		if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
			voiceUtil = new VoiceUtil(getActivity());
			voiceUtil.setData("家人");
			voiceUtil.read();
		}
		// The argument 2 is used for family and 1 for friends. The dialog is kept in a field so
		// that results with codes 11 and 12 and contact broadcasts can be forwarded to it.
		addContactDialog=new AddContactDialog(this,2);
		addContactDialog.getDialog().show();
	}

	/**
	 * 朋友
	 */
	public void clickFriend() {
		TCAgent.onEvent(getActivity(), "朋友");
		if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
			voiceUtil = new VoiceUtil(getActivity());
			voiceUtil.setData("朋友");
			voiceUtil.read();
		}
		if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
			Util.setShake(getActivity());
		}
		addContactDialog=new AddContactDialog(this,1);
		addContactDialog.getDialog().show();
	}
	/**
	 * 专属客服
	 */
	public void clickService() {
		// Unlike the other tiles, this one records no event, does not vibrate and does not speak;
		// it only asks for confirmation before dialling the customer service number.
		UserPhoneDialog.Builder builder = new UserPhoneDialog.Builder(getActivity());
		builder.setTitle("是否拨打专属客服电话");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PhoneUtil.startActivityToCall(getActivity(), Constant.CUSTOMER_SERVICE_TEL);
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	/**
	 * 快捷联系人c1
	 */
	public void clickC1() {
		TCAgent.onEvent(getActivity(), "快捷联系人1");
		if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
			Util.setShake(getActivity());
		}
		if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
			voiceUtil = new VoiceUtil(getActivity());
			// Speaks the slot's current label, which is "添加" while the slot is empty.
			voiceUtil.setData(tv_contact1.getText().toString().trim());
			voiceUtil.read();
		}
		// A stored id of -1 means the slot is empty. A set slot opens the details screen with the
		// id as a string and location 1; an empty slot opens the picker. Both results come back
		// through onActivityResult.
		Long contactId = preferences.getLong("c1",-1);
		if (contactId != -1){
			//跳转详细资料页面
			Intent intent = new Intent(getActivity(), ContactsDetailsActivity.class);
			intent.putExtra("contactId", String.valueOf(contactId));
			intent.putExtra("location", 1);
			startActivityForResult(intent,RESULT_DETAIL_CONTACT);
		} else {
			//跳转选择联系人页面
			Intent intent = new Intent(getActivity(), ContactAddOrSelectActivity.class);
			intent.putExtra("location", 1);
			startActivityForResult(intent, RESULT_SET_CONTACT);
		}

	}
	/**
	 * 快捷联系人c2
	 */
	public void clickC2() {
		TCAgent.onEvent(getActivity(), "快捷联系人2");
		if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
			Util.setShake(getActivity());
		}
		if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
			voiceUtil = new VoiceUtil(getActivity());
			voiceUtil.setData(tv_contact2.getText().toString().trim());
			voiceUtil.read();
		}
		// Same flow as slot 1, with location 2.
		Long contactId = preferences.getLong("c2",-1);
		if (contactId !=-1){
			Intent detailIntent =  new Intent(getActivity(), ContactsDetailsActivity.class);
			detailIntent.putExtra("contactId", String.valueOf(contactId));
			detailIntent.putExtra("location", 2);
			startActivityForResult(detailIntent, RESULT_DETAIL_CONTACT);
		} else {
			Intent intent = new Intent(getActivity(), ContactAddOrSelectActivity.class);
			intent.putExtra("location", 2);
			startActivityForResult(intent, RESULT_SET_CONTACT);
		}
	}

	//初始化快捷联系人
	private void initContacts(){
		// Only slots holding an id are loaded; empty slots keep the look from the layout.
		Long c1 = preferences.getLong("c1",-1);
		if(c1 != -1){
			getContactInfo(String.valueOf(c1),1);
		}
		Long c2 = preferences.getLong("c2",-1);
		if(c2 != -1){
			getContactInfo(String.valueOf(c2),2);
		}
	}
	/**
	 * Fetches the contact off the main thread, then draws the slot and saves its id on the UI
	 * thread. The Activity is captured once before the thread starts, so the background work and
	 * the UI callback both use it. For example, if c1 holds 42 and contact 42 is gone, info is
	 * null, the slot shows "添加" and c1 is set to -1. Any location other than 1, including a 0
	 * default, updates slot 2.
	 */
	private void getContactInfo(final String contactId, final int location) {
		final Activity activity = getActivity();
		new Thread() {
			public void run() {
				final ContactInfo info = ContactUtils.getContactById(activity, contactId);
				//update ui
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(location == 1){
							setContactBtnView(info, tv_contact1, iv_contact1);
							if (info == null){
								preferences.edit().putLong("c1", -1).commit();
							} else {
								// Stores the id parsed from the loaded contact, not the one that
								// was passed in.
								preferences.edit().putLong("c1", Long.valueOf(info.contactId)).commit();
							}

						} else {
							setContactBtnView(info, tv_contact2, iv_contact2);
							if (info == null){
								preferences.edit().putLong("c2", -1).commit();
							} else {
								preferences.edit().putLong("c2", Long.valueOf(info.contactId)).commit();
							}
						}

					}
				});

			}
		}.start();
	}
	private void setContactBtnView(ContactInfo info,TextView contactText,CircleImageView contactImage) {
		// Skips all drawing when the fragment no longer has an Activity.
		if(getActivity() != null){
			if(info == null){
				contactText.setText("添加");
				contactImage.setImageResource(R.mipmap.icon_add);
			} else {
				// The add icon is decoded only to read its size. The avatar gets the same width
				// and height, and the bitmap is recycled once its dimensions are taken.
				Bitmap wcBack = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_add);
				LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(wcBack.getWidth(), wcBack.getHeight());
				wcBack.recycle();
				contactText.setText(info.displayName);
				contactImage.setLayoutParams(itemParam);
				//头像
				Bitmap bitmap = ContactUtils.getDisplayPhoto(getActivity(),Long.valueOf(info.contactId));
				if(bitmap != null){
					contactImage.setImageBitmap(bitmap);
				} else {
					contactImage.setImageResource(R.mipmap.contact_image);
				}
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data is ignored entirely, including the super call; resultCode is not
		// checked in any branch.
		if(data == null){
			return;
		}
		switch (requestCode){
			case RESULT_SET_CONTACT:
				// The picker returns the chosen contact under "data" and the slot under
				// "location". The slot is reloaded by id rather than drawn from the passed object,
				// so it reflects the current contact record.
				if(data.hasExtra("data")){
					ContactInfo info = (ContactInfo) data.getSerializableExtra("data");
					if(info != null){
						int location = data.getIntExtra("location", 0);
						getContactInfo(info.contactId, location);
					}
				}
				break;
			case RESULT_DETAIL_CONTACT:
				int location = data.getIntExtra("location",0);
				// Only a "remove" result changes anything: the slot's id is set to -1 and its add
				// look is restored. Otherwise the method returns early and skips the super call.
				boolean isRemove = data.getBooleanExtra("remove",false);
				if(isRemove){
					if(location == 1){
						preferences.edit().putLong("c1",-1).commit();
						iv_contact1.setImageResource(R.mipmap.icon_add);
						tv_contact1.setText("添加");
					} else {
						preferences.edit().putLong("c2",-1).commit();
						iv_contact2.setImageResource(R.mipmap.icon_add);
						tv_contact2.setText("添加");
					}
				} else {
					return;
				}
				break;
			case 11:
				// Codes 11 and 12 are forwarded only while a dialog has been created by the friend
				// or family tile.
				if(addContactDialog != null){
					addContactDialog.onAddResult(data);
				}
				break;

			case 12:
				if(addContactDialog != null){
					addContactDialog.onDetailResult(data);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//注册广播
	private void registerObserver(){
		// Listens for edit and delete broadcasts identified by plain action strings.
		IntentFilter filter = new IntentFilter("ACTION_CONTACT_EDIT");
		filter.addAction("ACTION_CONTACT_DELETE");
		getActivity().registerReceiver(contactEditReceiver,filter);
	}
	//注销
	private void unregisterObserver(){
		getActivity().unregisterReceiver(contactEditReceiver);
	}

	@Override
	public void onDestroyView() {
		// Unregistered before the view is destroyed, which pairs with the registration in
		// onCreateView, so each created view holds one registration.
		unregisterObserver();
		super.onDestroyView();
	}

	private BroadcastReceiver contactEditReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("ACTION_CONTACT_EDIT")){
				String contactId = intent.getStringExtra("contactId");
				// Compares the stored long, as text, with the edited id; for example, c1 = 42
				// matches the extra "42", and only that slot reloads.
				if(String.valueOf(preferences.getLong("c1",-1)).equals(contactId)){
					getContactInfo(String.valueOf(preferences.getLong("c1",-1)), 1);
				}
				if(String.valueOf(preferences.getLong("c2",-1)).equals(contactId)){
					getContactInfo(String.valueOf(preferences.getLong("c2",-1)), 2);
				}
				// An open friend or family dialog also refreshes the edited contact.
				if(addContactDialog != null && addContactDialog.getDialog().isShowing()){
					addContactDialog.updateContact(contactId);
				}
			} else if(intent.getAction().equals("ACTION_CONTACT_DELETE")){
				// The delete broadcast's contact id is not read, so both slots are reloaded;
				// getContactInfo then clears any slot whose contact no longer loads.
				getContactInfo(String.valueOf(preferences.getLong("c1",-1)), 1);
				getContactInfo(String.valueOf(preferences.getLong("c2",-1)), 2);
				if(addContactDialog != null && addContactDialog.getDialog().isShowing()){
					addContactDialog.refreshContacts();
				}
			}
		}
	};
}
