/*
 * Shows one SMS conversation as a list and lets the user act on its messages. onCreate reads cid,
 * name and phone from the starting intent, builds the title and adapter, loads the thread on a
 * background thread and registers content observers for the SMS store and contacts. Background
 * work never touches views: it posts to handler, which either replaces the list (what 0) or
 * updates the title name (what 1) on the main thread. Taps open a draft for editing or a detail
 * screen. Long presses offer read aloud, forward, copy and delete, and the title's right button
 * opens a menu for text size, contact and whole-thread deletion.
 */
package com.tallavex.blch.sms;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.contact.ContactsAddActivity;
import com.tallavex.blch.contact.ContactsDetailsActivity;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.set.TextSizeActivity;
import com.tallavex.blch.sms.adapter.SmsSingleListAdapter;
import com.tallavex.blch.sms.listener.ContactChangeListener;
import com.tallavex.blch.sms.listener.ContactObserver;
import com.tallavex.blch.sms.listener.SMSChangeListener;
import com.tallavex.blch.sms.listener.SMSObserver;
import com.tallavex.blch.sms.smsbean.SmsBean;
import com.tallavex.blch.sms.tools.SmsTools;
import com.tallavex.blch.util.DateUtil;
import com.tallavex.blch.util.PhoneUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.voice.VoiceUtil;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.ActionSheetDialog.OnSheetItemClickListener;
import com.tallavex.blch.view.ActionSheetDialog.SheetItemColor;
import com.tallavex.blch.view.NormalDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信详细对话列表，
 */
public class SmsSingleListActivity extends BaseActivity implements OnClickListener, SMSChangeListener, ContactChangeListener {

	private TitleModule titleModule;

    @BindView(R.id.llSendSms)
    LinearLayout llSendSms;
	@BindView(R.id.llSmsCallPhone)
    LinearLayout llSmsCallPhone;
	@BindView(R.id.smsSingleList)
    ListView smsSingleListView;
    @BindView(R.id.smsSendText)
    TextView smsSendText;//发短信

	private SmsSingleListAdapter smsSingleListAdapter;
	/**
	 * Replaced wholesale by each what-0 message; the click listeners index into it by position, so
	 * it must stay in step with what the adapter shows.
	 */
	private List<SmsBean> smsSingleList;//短信列表
	private String phone;//电话号码
	private String name;
	private SimpleDateFormat sdf;
	private SMSObserver smsObserver;
	private ContactObserver contactObserver;
	private VoiceUtil voiceUtil;
	private long contactId;
	/**
	 * Size chosen in onResume from the saved level; it is still 0 when init hands it to the
	 * adapter, because onCreate runs before onResume.
	 */
	private int fontSize;

	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * update views for the background loaders.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results from background threads can arrive after finish(); they are dropped in that
			// case.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
                case 0:
                    // The list sent by getSmsTypeList becomes the activity's list, so positions in
                    // the click listeners match the adapter.
                    smsSingleList = (List<SmsBean>) msg.obj;
                    smsSingleListAdapter.setList(smsSingleList);
                    // Rows are sorted by date ascending, so the last index is the newest message;
                    // with 3 messages this selects position 2.
                    smsSingleListView.setSelection(smsSingleList.size() - 1);
                    break;
                case 1:
                    // Sent by contactChange. An empty or null name falls back to the phone number,
                    // and the right-button listener is set again.
                    name = (String) msg.obj;
                    if (!TextUtils.isEmpty(name)) {
                        titleModule.setTitle(name);
                    } else {
                        titleModule.setTitle(phone);
                    }
                    initTitleRightImage();
                    break;
			}
		}

	};

	private void init(){

		// Each extra is read only if present, so missing extras leave the defaults: contactId 0,
		// and name and phone null.
		if (getIntent().hasExtra("cid")) {
            contactId = getIntent().getLongExtra("cid", 0);
        }
		if (getIntent().hasExtra("name")) {
            name = getIntent().getStringExtra("name");
        }
		if (getIntent().hasExtra("phone")) {
            phone = getIntent().getStringExtra("phone");
        }

		if (!TextUtils.isEmpty(name)) {
            titleModule = new TitleModule(this, name);
        } else {
            titleModule = new TitleModule(this, phone);
        }
		titleModule.setRightbuttonVisible(true);
		sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		voiceUtil = new VoiceUtil(mContext);
		smsSingleList = new ArrayList<SmsBean>();
		smsSingleListAdapter = new SmsSingleListAdapter(mContext, fontSize, phone, contactId);
		smsSingleListView.setAdapter(smsSingleListAdapter);

	}

	private void initObserver(){

		smsObserver = new SMSObserver(handler, this);
		Uri uri = Uri.parse("content://sms/");
		getContentResolver().registerContentObserver(uri, true, smsObserver);

		contactObserver = new ContactObserver(handler, this);
		// Contact edits can change the name shown for this phone number.
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Util.setTranslucentStatus(mActivity);
		setContentView(R.layout.activity_sms_single_list);
        ButterKnife.bind(this);

		// Order matters: init creates the adapter and title that getSms's result and setListener
		// rely on, and the observers are registered last.
		init();
		getSms();
		setListener();
		initObserver();
	}

	private void setListener() {

		llSmsCallPhone.setOnClickListener(this);
		llSendSms.setOnClickListener(this);
		initTitleRightImage();
		//短信列表的点击事件，长按或点击
		smsSingleListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Type 3 is the SMS provider's draft type: the stored draft is deleted first and
                // its text is handed to SmsSendActivity for editing.
                if (3 == smsSingleList.get(position).getType()) {
                    SmsTools.deleteSms(mContext, contactId, smsSingleList.get(position).getId());//删除草稿
                    Intent intent = new Intent(mContext, SmsSendActivity.class);
                    intent.putExtra("channel", 1);
                    intent.putExtra("phone", phone);
                    intent.putExtra("name", name);
                    intent.putExtra("content", smsSingleList.get(position).getContent());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mActivity, SingleSMSDetailActivity.class);
                    intent.putExtra("content", smsSingleList.get(position).getContent());
                    intent.putExtra("name", smsSingleList.get(position).getName());
                    intent.putExtra("time", smsSingleList.get(position).getDate());
                    intent.putExtra("phone", smsSingleList.get(position).getPhone());
                    intent.putExtra("cid", contactId);
                    intent.putExtra("id", smsSingleList.get(position).getId());
                    intent.putExtra("size", smsSingleList.size());
                    startActivity(intent);
                }
			}
		});

		smsSingleListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Each sheet item reads smsSingleList when it is chosen, so position refers to
				// whatever list is current at that moment.
				new ActionSheetDialog(mActivity).builder().addSheetItem("语音播报", SheetItemColor.Black, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Voice reading counts as on unless the preference was saved as false.
						if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead,true)) {
							voiceUtil.setData(smsSingleList.get(position).getContent());
							voiceUtil.read();
						} else {
							Util.showToast(mActivity, "语音播报未开启，请在设置中开启");
						}
					}
				}).addSheetItem("转发消息", SheetItemColor.Black, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent();
						intent.setClass(mActivity, SmsSendActivity.class);
						intent.putExtra("channel", 1);
						intent.putExtra("name", smsSingleList.get(position).getName());
						intent.putExtra("phone", smsSingleList.get(position).getPhone());
						intent.putExtra("content", smsSingleList.get(position).getContent());
						startActivity(intent);
					}
				}).addSheetItem("复制文本", SheetItemColor.Black, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData myClip = ClipData.newPlainText("text", smsSingleList.get(position).getContent());
						cmb.setPrimaryClip(myClip);
						Util.showToast(mActivity, "文本复制成功");
					}
				}).addSheetItem("删除消息", SheetItemColor.Black,new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
						// From KitKat on, only the default SMS app can write to the SMS provider,
						// so the user is first asked to make this app the default. The confirm
						// dialog is shown whatever the answer.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							if (!Telephony.Sms.getDefaultSmsPackage(mContext).equals(mContext.getPackageName())) {
								Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
								intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
								startActivity(intent);
							}
						}
						final NormalDialog dialog=new NormalDialog(mContext);
						dialog.setContentText("您确定删除短信吗?");
						dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {

							@Override
							public void onOk(NormalDialog dialog) {
								// A deleteSms result of 1 means deleted and 0 means failed; any
								// other value closes the dialog without a toast.
								int result = SmsTools.deleteSms(mContext, contactId, smsSingleList.get(position).getId());
								if (result == 1) {
									Util.showToast(mContext, "删除成功");
								} else if (result == 0) {
									Util.showToast(mContext, "删除失败，请查看短信权限是否设置");
								}
								dialog.dismiss();
							}

							@Override
							public void onCancel(NormalDialog dialog) {
								dialog.dismiss();
							}
						});
						dialog.show();
						}
					}).show();
				return true;
			}
		});
	}

	/**
	 * 设置右侧标题，右侧title按钮
	 */
	private void initTitleRightImage() {
		// The listener builds a fresh menu on every click and reads name at that moment, so a
		// newly known name changes the offered items.
		titleModule.setRightButtonOnClickListenter(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mActivity).builder();
				actionSheetDialog.addSheetItem("调整文字大小", SheetItemColor.Black, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(mActivity, TextSizeActivity.class);
								startActivity(intent);
							}
						});
				// Without a name the number is treated as unknown, and the user is offered to save
				// it through ContactsAddActivity with request code 1, whose result
				// onActivityResult reads.
				if (TextUtils.isEmpty(name)) {
					actionSheetDialog.addSheetItem("保存联系人", SheetItemColor.Black, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent();
									intent.putExtra("phone", getIntent().getStringExtra("phone"));
									intent.setClass(mActivity, ContactsAddActivity.class);
									startActivityForResult(intent, 1);
								}
							});
				} else {
					actionSheetDialog.addSheetItem("联系人详情", SheetItemColor.Black, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
                                    Intent i = new Intent(mContext,ContactsDetailsActivity.class);
                                    i.putExtra("phone", "" + phone);
                                    startActivity(i);

								}
							});
				}
                actionSheetDialog.addSheetItem("删除短信对话", SheetItemColor.Black, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        NormalDialog dialog = new NormalDialog(mContext);
                        dialog.setContentText("是否删除此短信?");
                        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                            @Override
                            public void onOk(NormalDialog dialog) {
                                ContentResolver contentResolver = mActivity.getContentResolver();
                                Uri uri = Uri.parse("content://sms/");
                                // Deletes every message whose thread_id equals contactId, then
                                // closes the screen, since nothing is left to show.
                                contentResolver.delete(uri, "thread_id = ?", new String[]{"" + contactId});
                                finish();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(NormalDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                actionSheetDialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llSmsCallPhone:
			// The call is skipped when no phone number was passed in.
			if (!TextUtils.isEmpty(phone)) {
				PhoneUtil.startActivityToCall(mContext, phone);
			}
			break;
		case R.id.llSendSms:
                Intent intent = new Intent(mContext,SmsSendActivity.class);
                intent.putExtra("channel", 1);
                intent.putExtra("phone", phone);
                // name is sent only when it is known, so SmsSendActivity gets no name extra for
                // unknown numbers.
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra("name", name);
                }
                startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信列表
	 */
	private void getSms() {

        // The provider query runs off the main thread, and the result comes back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A contactId of 0 means no conversation id was given, so nothing is loaded and
                // the list stays empty.
                if (0 != contactId) {
                    getSmsTypeList(contactId);
                }
            }
        }).start();
	}


	/**
	 * 按会话ID查询短信列表，并将未读短信标记为已读
	 *
	 * @param contactId
	 */
	private void getSmsTypeList(long contactId) {
        // Each fill builds its own list and hands it to the UI thread, so two fills at once
        // (opening the screen and the observer of the read marks) never share one list.
        List<SmsBean> list = new ArrayList<SmsBean>();

		Cursor cursor = null;
		try {

			Uri uri = Uri.parse("content://sms/conversations/" + contactId);
			// The getX(0..6) calls below depend on this projection order.
			String projection[] = new String[] { "_id", "address", "body", "date", "type", "read", "status" };
			// Oldest first, which is why the handler scrolls to the last row.
			cursor = mActivity.getContentResolver().query(uri, projection, null, null, "date ASC");

			while (cursor != null && cursor.moveToNext()) {

				SmsBean smsBean = new SmsBean();
				smsBean.setId(cursor.getLong(0));
                smsBean.setPhone(cursor.getString(1));
				smsBean.setContent(cursor.getString(2));
				// The date column holds milliseconds since the epoch and is stored on the bean
				// already formatted.
				smsBean.setDate(DateUtil.fmtSmp(cursor.getLong(3)));
				smsBean.setType(cursor.getInt(4));
				smsBean.setIsRead(cursor.getInt(5));
                // Each unread message is marked read as it is loaded, so opening a conversation
                // clears its unread state.
                if (smsBean.getIsRead() == 0) {
                    SmsTools.setSmsRead(mContext, smsBean.getId());
                }
                // The provider's status column is kept as the bean's delivery type.
                smsBean.setDeliveryType(cursor.getInt(6));
                list.add(smsBean);
			}
            Message message = new Message();
            message.what = 0;
            message.obj = list;
            handler.sendMessage(message);

		} catch (Exception e) {
			// On any failure no message is sent, so the list keeps its previous contents.
			e.printStackTrace();
		} finally {
            // The cursor is closed on every path, including when the query or a column read
            // throws.
            if (cursor != null) {
                cursor.close();
            }
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any exception, such as one from an empty phones list, is swallowed and leaves the title
		// as it was.
		try {
			// Only the save-contact result carries a ContactInfo under data; the title then shows
			// its display name, or its first number when the name is empty.
			if (data != null && data.hasExtra("data")) {

				ContactInfo c = (ContactInfo) data.getSerializableExtra("data");
				if (TextUtils.isEmpty(c.displayName)) {
					titleModule.setTitle(c.phones.get(0));
				} else {
					titleModule.setTitle(c.displayName);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void DataChange() {
		// Reloads the whole conversation each time the SMS change callback fires.
		getSms();
	}

	@Override
	public void contactChange() {

        // The contact lookup runs on its own thread and reports the name back as message what 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = SmsTools.getContactsName(mContext, phone);
                Message msg = new Message();
                msg.obj = name;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

	}

    @Override
    protected void onResume() {
        super.onResume();

        // Maps saved levels 1 to 5 onto 16 to 32 in steps of 4; level 3 and any unknown value give
        // 24, and level 4, for example, gives 28.
        switch (sp.getInt(SharedPreferencesConfig.fontSize, 3)){
            case 1:
                fontSize = 16;
                break;
            case 2:
                fontSize = 20;
                break;
            case 3:
                fontSize = 24;
                break;
            case 4:
                fontSize = 28;
                break;
            case 5:
                fontSize = 32;
                break;
            default:
                fontSize = 24;
                break;
        }

        titleModule.title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setTitleTextSize(mContext));//标题
        smsSendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setMormalTextSize(mContext));//发短信
        // Runs on every resume, so a size changed in TextSizeActivity takes effect when the user
        // returns.
        smsSingleListAdapter.setFontSize(fontSize);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Both observers are unregistered so the resolver stops calling back into a destroyed
		// activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		getContentResolver().unregisterContentObserver(contactObserver);
	}
}
