/*
 * Shows a bottom-anchored dialog of 16 contact slots for the friend group or the family group. The
 * slots are stored in shared preferences as one full-width-comma-separated list of contact IDs.
 * The constructor reads the list and the views, then loads the contacts on a worker thread into
 * contactMap, keyed by slot index. After that it marks the dialog loaded and draws the slots on
 * the thread that built it. Tapping a slot starts the add or details activity through the
 * fragment, and the results come back through onAddResult and onDetailResult. Each change, and
 * each cancel or dismiss, rewrites the stored list with saveContactInfo, which does nothing until
 * the first load is done.
 */
package com.tallavex.blch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.contact.ContactAddOrSelectActivity;
import com.tallavex.blch.contact.ContactsDetailsActivity;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactDialog implements View.OnClickListener {

	private SharedPreferences preferences;

	// 声明一个弹出框对象
	private Dialog dialog;
	// 声明一个布局对象
	private View contentView;
	/**
	 * The screen height at the last window sizing; the layout listener resizes the window when the
	 * current height differs.
	 */
	private int displayHeight;

	// 声明模块控件
	private LinearLayout add_contact_1;
	private LinearLayout add_contact_2;
	private LinearLayout add_contact_3;
	private LinearLayout add_contact_4;
	private LinearLayout add_contact_5;
	private LinearLayout add_contact_6;
	private LinearLayout add_contact_7;
	private LinearLayout add_contact_8;
	private LinearLayout add_contact_9;
	private LinearLayout add_contact_10;
	private LinearLayout add_contact_11;
	private LinearLayout add_contact_12;
	private LinearLayout add_contact_13;
	private LinearLayout add_contact_14;
	private LinearLayout add_contact_15;
	private LinearLayout add_contact_16;
	private LinearLayout addContactsDialog_id;

	/**
	 * Slot order: a view's index here is also its tag, its key in contactMap and its position in
	 * the stored ID list.
	 */
	private List<LinearLayout> viewList;

	private Activity context;

	private EditText tvTitle;
	/**
	 * The stored ID list; it stays null when the state is neither constant, and then every slot
	 * starts empty.
	 */
	private String value;
	/**
	 * Filled by worker threads in initData and getContactInfo and read on the main thread. A
	 * removed slot keeps its key with a null value, which is why every loop checks for null.
	 */
	private Map<Integer, ContactInfo> contactMap = new HashMap<Integer, ContactInfo>();
	/**
	 * Picks which preference keys are read and written; any value other than 1 or 2 leaves the
	 * title blank and saves nothing.
	 */
	private int friendOrFamilyState = -1;
	/**
	 * Set only after the first load, so that an early dismiss cannot overwrite the stored list
	 * with all "-1".
	 */
	private boolean loaded = false;
	public static final int STATE_FRIEND = 1;
	public static final int STATE_FAMILY = 2;
	/**
	 * These serve as request codes in onClick, not as result codes.
	 */
	public static final int RESULT_ADD = 11;
	public static final int RESULT_DETAIL = 12;

	/**
	 * Sized from the add icon's bitmap so that every avatar, contact photo or not, has the same
	 * dimensions.
	 */
	private LinearLayout.LayoutParams headLp;

	private Fragment fragment;

	/**
	 * The order matters: init creates the views that setListener and create use. The fragment must
	 * be attached, because getActivity supplies the context.
	 */
	public AddContactDialog(Fragment fragment, int friendOrFamilyState) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.friendOrFamilyState = friendOrFamilyState;
		init();
		setListener();
		create();
	}

	private void init() {
		preferences = context.getSharedPreferences(
				SharedPreferencesConfig.contacts, context.MODE_PRIVATE);
		if (friendOrFamilyState == STATE_FRIEND) {
			value = preferences.getString(SharedPreferencesConfig.friendContacts, "");
		} else if (friendOrFamilyState == STATE_FAMILY) {
			value = preferences.getString(SharedPreferencesConfig.familyContacts, "");
		}
		contentView = View.inflate(context, R.layout.dialog_add_contact, null);
		// 得到加载view
		add_contact_1 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_1);
		add_contact_2 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_2);
		add_contact_3 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_3);
		add_contact_4 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_4);
		add_contact_5 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_5);
		add_contact_6 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_6);
		add_contact_7 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_7);
		add_contact_8 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_8);
		add_contact_9 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_9);
		add_contact_10 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_10);
		add_contact_11 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_11);
		add_contact_12 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_12);
		add_contact_13 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_13);
		add_contact_14 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_14);
		add_contact_15 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_15);
		add_contact_16 = (LinearLayout) contentView
				.findViewById(R.id.add_contact_16);
		addContactsDialog_id = (LinearLayout) contentView
				.findViewById(R.id.addContactsDialog_id);
		tvTitle = (EditText) contentView.findViewById(R.id.tvAddTitle);
		// The title is editable, and its saved text is restored here, falling back to a default
		// per group.
		if (friendOrFamilyState == STATE_FRIEND) {
			tvTitle.setText(preferences.getString("friendDialog", "朋友"));
		} else if (friendOrFamilyState == STATE_FAMILY) {
			tvTitle.setText(preferences.getString("familyDialog", "家人"));
		}
		viewList = new ArrayList<LinearLayout>();
		viewList.add(add_contact_1);
		viewList.add(add_contact_2);
		viewList.add(add_contact_3);
		viewList.add(add_contact_4);
		viewList.add(add_contact_5);
		viewList.add(add_contact_6);
		viewList.add(add_contact_7);
		viewList.add(add_contact_8);
		viewList.add(add_contact_9);
		viewList.add(add_contact_10);
		viewList.add(add_contact_11);
		viewList.add(add_contact_12);
		viewList.add(add_contact_13);
		viewList.add(add_contact_14);
		viewList.add(add_contact_15);
		viewList.add(add_contact_16);
		// Decoded only to measure the icon for headLp.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.family_friend_add);
		headLp= new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		// Starts the asynchronous load; the slots show nothing until it posts back.
		initData();
	
	}

	// 自定义Dialog
	private void create() {
		dialog = new Dialog(context, R.style.Dialog_add_contact_style);
		dialog.setCancelable(true);
		dialog.setContentView(contentView);
		// Tapping the outer container closes the dialog, which triggers the dismiss save.
		addContactsDialog_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		setWindowSize();
		// Android's cancel also dismisses, so a cancel saves twice with the same result.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				saveContactInfo();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				saveContactInfo();
			}
		});
		// Re-sizes the window whenever the screen height has changed since the last sizing, for
		// example after rotation.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						int curHeight = getDisplayMetrics().heightPixels;
						if (curHeight != displayHeight) {
							setWindowSize();
						}
					}
				});
	}

	@SuppressWarnings("deprecation")
	private DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * The height fills the screen below the visible frame's top, for example 1920 - 63 = 1857
	 * pixels. The width fills the screen and the window sits at the bottom.
	 */
	private void setWindowSize() {
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();

		DisplayMetrics dm = getDisplayMetrics();
		Rect rect = new Rect();
		View view = context.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		displayHeight = dm.heightPixels;
	}

	public Dialog getDialog() {
		return dialog;
	}

	private void initData() {
		// Bound to the thread that builds the dialog, so setView touches the views there and not
		// on the worker.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loaded = true;
				setView();
			}
		};
		new Thread() {
			@Override
			public void run() {
				String[] str = null;
				// For example, "12，-1，40" fills slot 0 with contact 12 and slot 2 with contact 40.
				// Slot 1 and every slot past the list stay empty, and entries past the 16th are
				// ignored.
				if (!TextUtils.isEmpty(value)){
					str = value.split("，");
				}
				for (int i = 0; i < viewList.size(); i++) {
					String id ;
					if (str != null && i < str.length){
						id = str[i];
					} else {
						id = "-1";
					}
					if(!id.equals("-1")){
						ContactInfo info = ContactUtils
								.getContactById(context, id);
						// An ID that no longer resolves leaves its slot empty, and the next save
						// writes "-1" there.
						if (info != null) {
							contactMap.put(i, info);
						} 
					}
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * 更新联系人信息
	 */
	public void updateContact(String contactId) {
		// Reloads only the first slot holding this ID. The view updates later, from the worker
		// thread's post.
		for (int index : contactMap.keySet()) {
			ContactInfo info = contactMap.get(index);
			if (info != null && info.contactId.equals(contactId)) {
				getContactInfo(info.contactId, index);
				break;
			}
		}
	}

	/**
	 * 同步联系人信息
	 */
	public void refreshContacts() {
		// Reloads every filled slot; a contact that no longer resolves keeps its old info, because
		// getContactInfo ignores null results.
		for (int index : contactMap.keySet()) {
			ContactInfo info = contactMap.get(index);
			if (info != null) {
				getContactInfo(info.contactId, index);
			}
		}
	}

	/**
	 * 判断是否添加过了
	 * @param contactId
	 * @return
	 */
	private boolean hasAdd(String contactId) {
		// Stops duplicates in onAddResult; slots emptied by removal are skipped.
		for (int index : contactMap.keySet()) {
			ContactInfo info = contactMap.get(index);
			if (info == null){
				continue;
			}
			if (info.contactId.equals(contactId)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置所有view
	 */
	private void setView() {
		for (int i = 0; i < viewList.size(); i++) {
			LinearLayout view = viewList.get(i);
			// The tag is the slot index that onClick reads back.
			view.setTag(i);
			setButtonView(view, contactMap.get(i));
		}
	}

	/**
	 * 设置联系人Button视图
	 * @param view
	 * @param info
	 */
	private void setButtonView(LinearLayout view, ContactInfo info) {
		// Expects each slot layout to have an avatar as child 0 and a label as child 1.
		CircleImageView imageView = (CircleImageView) view.getChildAt(0);
		imageView.setLayoutParams(headLp);
		TextView textView = (TextView) view.getChildAt(1);
		if (info == null) {
			textView.setText("添加");
			imageView.setImageResource(R.mipmap.family_friend_add); 
		} else {
			textView.setText(info.displayName);
			// The contact ID is parsed as a long to fetch the photo; when there is no photo, a
			// placeholder image is used.
			Bitmap photo = ContactUtils.getDisplayPhoto(context, Long.valueOf(info.contactId));
			if (photo != null){
				imageView.setImageBitmap(photo);
			} else {
				imageView.setImageResource(R.mipmap.contact_image); 
			}
		}
	}

	/**
	 * 设置事件监听
	 */
	private void setListener() {
		// 监听按钮点击
		add_contact_1.setOnClickListener(this);
		add_contact_2.setOnClickListener(this);
		add_contact_3.setOnClickListener(this);
		add_contact_4.setOnClickListener(this);
		add_contact_5.setOnClickListener(this);
		add_contact_6.setOnClickListener(this);
		add_contact_7.setOnClickListener(this);
		add_contact_8.setOnClickListener(this);
		add_contact_9.setOnClickListener(this);
		add_contact_10.setOnClickListener(this);
		add_contact_11.setOnClickListener(this);
		add_contact_12.setOnClickListener(this);
		add_contact_13.setOnClickListener(this);
		add_contact_14.setOnClickListener(this);
		add_contact_15.setOnClickListener(this);
		add_contact_16.setOnClickListener(this);

		tvTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Saves the trimmed title on every edit, under the key for the current group.
				if (friendOrFamilyState == STATE_FRIEND) {
					preferences.edit()
							.putString(
									"friendDialog",
									tvTitle.getText().toString().trim())
							.commit();
				} else if (friendOrFamilyState == STATE_FAMILY) {
					preferences.edit()
							.putString(
									"familyDialog",
									tvTitle.getText().toString().trim())
							.commit();
				}
			}

		});
	}

	// 按钮监听事件
	@Override
	public void onClick(View v) {
		try {
			// Tags are set only in setView, so before loading finishes the tag is null. Unboxing
			// it then throws, the exception is caught, and the tap does nothing.
			int pos = (Integer) v.getTag();
			ContactInfo info = contactMap.get(pos);
			if (info == null) {
				// An empty slot opens the picker and passes the slot index and the group, so the
				// result can say where to place the contact.
				Intent intent = new Intent(context, ContactAddOrSelectActivity.class);
				intent.putExtra("location", pos);
				intent.putExtra("state", friendOrFamilyState);
				fragment.startActivityForResult(intent, AddContactDialog.RESULT_ADD);
			} else {
				// A filled slot opens the details screen with the contact's ID, the slot index and
				// the group.
				Intent intent = new Intent(context, ContactsDetailsActivity.class);
				intent.putExtra("location", pos);
				intent.putExtra("contactId", info.contactId);
				intent.putExtra("state", friendOrFamilyState);
				fragment.startActivityForResult(intent, AddContactDialog.RESULT_DETAIL);
			}
		}catch (Exception e){}
	}

	/**
	 * 添加结果
	 * @param data
	 */
	public void onAddResult(Intent data){
		// A contact already in any slot is rejected with a toast. A result without a location
		// fills slot 0, and the slot updates only after the worker finishes.
		ContactInfo info = (ContactInfo) data.getSerializableExtra("data");
		if (info!= null ){
			if (hasAdd(info.contactId)) {
				Util.showToast(context, "该联系人已添加过");
			} else {
				int location = data.getIntExtra("location", 0);
				getContactInfo(info.contactId ,location);
			}
		}
	}
	
	/**
	 * 删除结果
	 * @param data
	 */
	public void onDetailResult(Intent data) {
		// Only removals are handled here. The slot is set to null rather than dropped, then
		// redrawn and saved at once.
		boolean isRemove = data.getBooleanExtra("remove", false);
		int location = data.getIntExtra("location", 0);
		if (isRemove) {
			contactMap.put(location, null);
			setButtonView(viewList.get(location), contactMap.get(location));
			saveContactInfo();
		}
	}
	
	/**
	 * 获取联系人信息
	 * @param contactId
	 * @param location
	 */
	private void getContactInfo(final String contactId, final int location) {
		// Looks up the contact on a worker thread, then redraws and saves on the activity's UI
		// thread. A null lookup leaves the slot and the stored list unchanged.
		new Thread() {
			@Override
			public void run() {
				final ContactInfo info = ContactUtils.getContactById(context,contactId);
				if (info != null) {
					contactMap.put(location, info);
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setButtonView(viewList.get(location), contactMap.get(location));
							saveContactInfo();
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * 保存联系人信息
	 */
	private void saveContactInfo(){
		// Skipped until the first load has set loaded, so stored IDs are never replaced by the
		// still-empty map.
		if (!loaded) {
			return;
		}
		// Always writes 16 entries, using "-1" for an empty slot, with full-width commas between
		// them. For example, contacts in slots 0 and 2 give "12，-1，40，-1…", which is the format
		// initData parses.
		StringBuilder builder = new StringBuilder();
		for (int i = 0 ;i < viewList.size(); i++){
			if (contactMap.get(i) == null){
				builder.append("-1");
			} else {
				builder.append(contactMap.get(i).contactId);
			}
			if (i != viewList.size() - 1){
				builder.append("，");
			}
		}
		if (friendOrFamilyState == STATE_FRIEND) {
			preferences.edit().putString(SharedPreferencesConfig.friendContacts, builder.toString()).commit();
		} else if (friendOrFamilyState == STATE_FAMILY) {
			preferences.edit().putString(SharedPreferencesConfig.familyContacts, builder.toString()).commit();
		}
	}
}
