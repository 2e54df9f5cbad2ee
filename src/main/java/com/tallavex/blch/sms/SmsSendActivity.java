/*
 * Composes and sends a text message, either to recipients the user picks (channel 0) or as a reply
 * to the single number passed in the Intent (channel 1). onCreate binds the views, then init reads
 * the Intent extras and any shared text, then setListener wires the handlers; the keyboard watcher
 * is added only for new messages. Chosen recipients live in selectContactTextlist and arrive from
 * the background contact search (delivered through mHandler), from the contact picker result
 * (request 0), or leave through the select-list adapter; each path rebuilds the joined name text
 * and the count hint. Voice input returns through request 1 and is appended to the body, and
 * leaving a reply that has text stores it as a draft.
 */
package com.tallavex.blch.sms;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.SelectContactActivity;
import com.tallavex.blch.sms.adapter.SmsSendSearchContactAdapter;
import com.tallavex.blch.sms.adapter.SmsSendSelectContactAdapter;
import com.tallavex.blch.sms.listener.DateChangeListener;
import com.tallavex.blch.sms.smsbean.SmsContactBean;
import com.tallavex.blch.sms.tools.SmsTools;
import com.tallavex.blch.util.DeviceUtil;
import com.tallavex.blch.util.PhoneUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.DownloadDialog;
import com.tallavex.blch.view.NormalDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信发送
 */
public class SmsSendActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.smsSendContentText)
    EditText smsSendContentText;//短信内容

    @BindView(R.id.smsSendReceiverEdit)
    EditText smsSendReceiverEdit;//短信接收人

    @BindView(R.id.smsSendSearchList)
    ListView smsSendSearchList;
    /**
     * Shows the matches for the typed receiver text; it is refilled from smsBeanList only when
     * mHandler gets message 0.
     */
    private SmsSendSearchContactAdapter searchContactAdapter;

    @BindView(R.id.smsSendReceiverText)
    TextView smsSendReceiverText;//短信发送多人的文本形式

    @BindView(R.id.smsSendLinear)
    LinearLayout smsSendLinear;//短信发送

    @BindView(R.id.smsSendAddLinear)
    LinearLayout smsSendAddLinear;//选择联系人

    @BindView(R.id.smsSendVoiseLinear)
    LinearLayout smsSendVoiseLinear;//语音识别

    @BindView(R.id.smsSendPersonLinear)
    LinearLayout smsSendPersonLinear;

    @BindView(R.id.smsSendSelectList)
    ListView smsSendSelectList;
    /**
     * Built around the same list object as selectContactTextlist, so removing from that list and
     * then calling notifyDataSetChanged updates its rows.
     */
    private SmsSendSelectContactAdapter smsSendSelectContactAdapter;

    @BindView(R.id.smsSendSelectLinear)
    LinearLayout smsSendSelectLinear;//选择联系人

    @BindView(R.id.smsSendSelectHideLinear)
    LinearLayout smsSendSelectHideLinear;//隐藏选择人上层布局

    private TitleModule titleModule;
    /**
     * Replaced as a whole by each search thread; the search list's item click indexes into it by
     * position, so it must match what the adapter last showed.
     */
    private List<SmsContactBean> smsBeanList;
    /**
     * Chosen recipients in pick order; duplicates are blocked with contains, which relies on
     * SmsContactBean equality.
     */
    private List<SmsContactBean> selectContactTextlist;//多人手机号和姓名
    private int channel;//0新建,1回复
    /**
     * Reply target: the number the title button dials, the address of a saved draft and the
     * destination in sendBackSms.
     */
    private String phone;
    private String name;
    /**
     * btnX is recorded once, on the first layout pass, with 0 meaning not yet set; curX follows
     * every later pass, so a difference means the send layout has moved.
     */
    private int btnX, curX;//发送布局的初始与当前纵坐标，用于判断软键盘是否弹出

    /**
     * Created while the activity is being constructed, so it runs on the main thread; the search
     * thread posts message 0 here, which keeps every list view change on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {//判断activity未停止时候执行
                switch (msg.what) {
                    case 0:
                        // An empty search result hides the list instead of showing an empty one.
                        if (smsBeanList.size() > 0) {
                            smsSendSearchList.setVisibility(View.VISIBLE);
                            searchContactAdapter.setList(smsBeanList);
                        } else {
                            smsSendSearchList.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(mActivity);//透明状态栏
        setContentView(R.layout.activity_sms_send);
        // Views must be bound before init, which writes to them, and init must set channel before
        // setListener and the keyboard check read it.
        ButterKnife.bind(this);
        init();
        setListener();
        if (channel == 0)
            setKeyboardListener();//设置软键盘监听，键盘弹出时隐藏添加联系人布局
    }

    private void init() {
        titleModule = new TitleModule(this, "");
        // channel keeps its default of 0 when the extra is absent, so a plain launch opens the
        // new-message mode.
        if (getIntent().hasExtra("channel"))
            channel = getIntent().getIntExtra("channel", 0);
        if (getIntent().hasExtra("phone"))
            phone = getIntent().getStringExtra("phone");
        if (getIntent().hasExtra("name"))
            name = getIntent().getStringExtra("name");
        // A preset body; intentFromShare runs afterwards, so shared text replaces it when both are
        // present.
        if (getIntent().hasExtra("content"))
            smsSendContentText.setText(getIntent().getStringExtra("content"));

        intentFromShare();//从系统分享界面打开App

        // Title order: contact name, then phone number, then the fixed new-message title.
        if (!TextUtils.isEmpty(name)) {
            titleModule.setTitle(name);
        } else if (!TextUtils.isEmpty(phone)) {
            titleModule.setTitle(phone);
        } else {
            titleModule.setTitle("新建短信");
        }

        selectContactTextlist = new ArrayList<SmsContactBean>();
        smsBeanList = new ArrayList<SmsContactBean>();

        searchContactAdapter = new SmsSendSearchContactAdapter(mContext);
        smsSendSearchList.setAdapter(searchContactAdapter);

        smsSendSelectContactAdapter = new SmsSendSelectContactAdapter(mContext, selectContactTextlist);
        smsSendSelectList.setAdapter(smsSendSelectContactAdapter);

        setTextReceiveViewWidth(smsSendReceiverText);
    }

    /**
     * 显示从系统分享界面打开App
     */
    private void intentFromShare() {
        String action = getIntent().getAction();
        // Only ACTION_SEND launches are read; other actions leave the body as it is.
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            String content = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            smsSendContentText.setText(content);
        }
    }

    private void setListener() {
        // A reply has a fixed recipient, so the recipient row is hidden and a call button is shown
        // instead.
        if (1 == channel) {//回复时
            smsSendPersonLinear.setVisibility(View.GONE);
            //右上角电话按钮
            titleModule.setRightbuttonVisible(true);
            titleModule.setRightButtonImageResourse(R.mipmap.yinmei_callrec_details_rec_09);
            // Handled as raw touches: down sets the pressed background, up restores it and dials
            // phone; returning true consumes the gesture, so no click event follows.
            titleModule.getRightButtonImage().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            titleModule.getRightButtonImage().setBackgroundResource(
                                    R.color.title_right_image_bg);
                            break;
                        case MotionEvent.ACTION_UP:
                            titleModule.getRightButtonImage().setBackgroundResource(R.drawable.bg_black);
                            PhoneUtil.startActivityToCall(mContext, phone);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }

        smsSendContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        smsSendReceiverEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field shows how many people are already chosen in the hint and
                // hides the search results.
                if (smsSendReceiverEdit.getText().toString().length() == 0) {
                    if (selectContactTextlist.size() > 0) {
                        smsSendReceiverEdit.setHint("..." + selectContactTextlist.size() + "人");
                    }
                    smsSendSearchList.setVisibility(View.GONE);
                } else {
                    // Each non-empty edit starts a new thread that queries contacts with the
                    // trimmed text, stores the result in smsBeanList and then signals mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            smsBeanList = SmsTools.getPhoneContacts(mContext, smsSendReceiverEdit.getText().toString().trim());
                            mHandler.sendEmptyMessage(0);
                        }
                    }).start();
                }
            }
        });
        smsSendSearchList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                smsSendSearchList.setVisibility(View.GONE);
                // Tapping a contact that is already chosen only closes the list; otherwise it is
                // appended and the name text rebuilt, for example picking A then B gives "A；B；"
                // and the hint "...2人".
                if (!selectContactTextlist.contains(smsBeanList.get(position))) {
                    selectContactTextlist.add(smsBeanList.get(position));
                    String str = "";
                    for (int j = 0; j < selectContactTextlist.size(); j++) {
                        str += selectContactTextlist.get(j).getName() + "；";
                    }
                    // Clearing the field fires afterTextChanged with empty text, which hides the
                    // search list; the hint is then set again here.
                    smsSendReceiverEdit.setText("");
                    smsSendReceiverEdit.setHint("..." + selectContactTextlist.size() + "人");
                    smsSendReceiverText.setText(str);
                }
            }
        });
        smsSendSelectContactAdapter.setOnDateChangeListener(new DateChangeListener() {
            @Override
            public void onDateChangeListener(int position) {
                // position comes from the tapped row of the select adapter; after the removal the
                // names and count are rebuilt, and removing the last person closes the panel and
                // restores the prompt hint.
                selectContactTextlist.remove(position);
                smsSendSelectContactAdapter.notifyDataSetChanged();
                String str = "";
                for (int j = 0; j < selectContactTextlist.size(); j++) {
                    str += selectContactTextlist.get(j).getName() + "；";
                }
                smsSendReceiverEdit.setText("");
                smsSendReceiverEdit.setHint("..." + selectContactTextlist.size() + "人");
                smsSendReceiverText.setText(str);
                if (selectContactTextlist.size() == 0) {
                    smsSendSelectLinear.setVisibility(View.GONE);
                    smsSendReceiverEdit.setHint("请输入联系人");
                }
            }
        });

        // The title back arrow behaves the same as the system back key: it saves the draft, then
        // closes.
        titleModule.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDraft();
                finish();
            }
        });
        smsSendReceiverText.setOnClickListener(this);
        smsSendAddLinear.setOnClickListener(this);
        smsSendVoiseLinear.setOnClickListener(this);
        smsSendLinear.setOnClickListener(this);
        smsSendSelectHideLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smsSendVoiseLinear://语音识别

                toVoice();
                break;
            case R.id.smsSendLinear://发送短信
                // With no usable SIM, a single-button dialog is shown and nothing is sent.
                if (!Util.isCanUseSim(mContext)) {//无sim卡
                    final NormalDialog normalDialog = new NormalDialog(mContext);
                    normalDialog.setContentText("请插入SIM卡后重试");
                    normalDialog.setSingleButton(true);
                    normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    normalDialog.show();
                } else {
                    // A channel other than 0 or 1 sends nothing.
                    if (channel == 0) {
                        sendNewSms();
                    } else if (channel == 1) {
                        sendBackSms();
                    }
                }
                break;
            case R.id.smsSendReceiverText://收件人文本
                // The overlay list is refreshed on open because the selection may have changed
                // while it was hidden.
                smsSendSelectLinear.setVisibility(View.VISIBLE);
                smsSendSelectContactAdapter.notifyDataSetChanged();
                break;
            case R.id.smsSendAddLinear://跳转到通讯录
                // Contact ids are passed as strings so the picker can pre-mark people who are
                // already chosen; the ArrayList is cast to Serializable for the extra.
                List<String> contactIdList = new ArrayList<>();
                for (int i = 0; i < selectContactTextlist.size(); i++) {
                    contactIdList.add(selectContactTextlist.get(i).getContactId() + "");
                }
                Intent intent = new Intent(mContext, SelectContactActivity.class);
                intent.putExtra("selected", (Serializable) contactIdList);
                startActivityForResult(intent, 0);
                break;
            case R.id.smsSendSelectHideLinear://隐藏选择list上层人布局
                smsSendSelectLinear.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result replaces the whole selection. The ids, names and phones lists are read
        // by the same index, the loop runs to the size of phones, and each id must parse as a
        // long.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            selectContactTextlist.clear();
            List<String> ids = data.getStringArrayListExtra("ids");
            List<String> names = data.getStringArrayListExtra("names");
            List<String> phones = data.getStringArrayListExtra("phones");
            for (int i = 0; i < phones.size(); i++) {
                SmsContactBean smsContactBean = new SmsContactBean();
                smsContactBean.setContactId(Long.parseLong(ids.get(i)));
                smsContactBean.setName(names.get(i));
                smsContactBean.setPhone(phones.get(i));
                selectContactTextlist.add(smsContactBean);
            }
            String str = "";
            for (int j = 0; j < selectContactTextlist.size(); j++) {
                str += selectContactTextlist.get(j).getName() + "；";
            }
            smsSendReceiverText.setText(str);
            // The count hint is written only when nothing is typed, so a number typed by hand
            // stays visible.
            if (smsSendReceiverEdit.getText().toString().trim().length() == 0) {
                smsSendReceiverEdit.setText("");
                smsSendReceiverEdit.setHint("..." + selectContactTextlist.size() + "人");
            }
        } else if (requestCode == 1 && resultCode == 3) {
            String result = data.getStringExtra("result");
            if (result.length() != 0) {
                smsSendContentText.setText(smsSendContentText.getText().toString()+result);
                smsSendContentText.setSelection(smsSendContentText.getText().length());
            }
        }
    }


    /**
     * 回复短信
     */
    private void sendBackSms() {

        // Sends the trimmed body to phone; the screen closes only when sendSms reports success.
        boolean flag = SmsTools.sendSms(mContext, phone, smsSendContentText.getText().toString().trim());
        if (flag)
            finish();
    }

    /**
     * 新建短信
     */
    private void sendNewSms() {
        // With chosen recipients, messages go out one at a time and stop at the first failure,
        // leaving the screen open; for example with three people and a failure on the second, the
        // third gets nothing. A number typed in the field is then sent as an extra recipient, and
        // that result does not change flag. With nobody chosen, the typed number is the only
        // target.
        boolean flag = false;
        if (selectContactTextlist.size() > 0) {
            for (int i = 0; i < selectContactTextlist.size(); i++) {
                flag = SmsTools.sendSms(mContext, selectContactTextlist.get(i).getPhone(), smsSendContentText.getText().toString().toString());//短信发送（可以群发，只要有一条失败，则会停止发送）
                if (!flag)
                    return;
            }
            if (smsSendReceiverEdit.getText().toString().trim().length() > 0) {
                SmsTools.sendSms(mContext, smsSendReceiverEdit.getText().toString().trim(), smsSendContentText.getText().toString().toString());
            }
        } else {
            flag = SmsTools.sendSms(mContext, smsSendReceiverEdit.getText().toString().trim(), smsSendContentText.getText().toString().toString());//短信发送
        }
        if (flag)
            finish();
    }


    /**
     * 设置短信发送文本最大宽度
     */
    private void setTextReceiveViewWidth(TextView textView) {
        // The names text is limited to half the screen width; integer division makes 1081 px give
        // 540.
        int width = DeviceUtil.getScreenWidth(mActivity);
        textView.setMaxWidth(width / 2 * 1);
    }


    /**
     * 语音识别
     */
    private void toVoice() {
        // When the speech service is missing there are three routes: launch the speech app if it
        // is installed, offer to install a package already on the device, or offer to download
        // one. Otherwise recognition opens RecoginzerActivity under request 1.
        if (!SpeechUtility.getUtility().checkServiceInstalled()) {//判断讯飞服务是否可用
            // The app's file root directory is where Util.getApkPath looks for a downloaded
            // package.
            final String fileRoot = Util.getFileRoot(mActivity) + File.separator;
            final File file = new File(fileRoot);
            PackageManager mPackageManager = mActivity.getPackageManager();
            if (Util.isAvilible(mActivity, "com.iflytek.vflynote")) {//判断讯飞语音app是否已安装
                Intent intent = mPackageManager.getLaunchIntentForPackage("com.iflytek.vflynote");
                mActivity.startActivity(intent);
            } else if (!Util.getApkPath(mActivity, file, "com.iflytek.vflynote").equals("")) {//本地已有安装包

                new ActionSheetDialog(mActivity).builder().addSheetItem("确认安装",
                        ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Opens the package installer on the apk; the read-URI grant lets
                                // the installer open the URI returned by Util.getApkUri.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Util.getApkUri(mActivity, new File(Util.getApkPath(mActivity, file, "com.iflytek.vflynote"))),
                                        "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                mActivity.startActivity(intent);
                            }
                        }
                ).show();
            } else {

                new ActionSheetDialog(mActivity).builder().addSheetItem("确认下载",
                        ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Without a network connection, a dialog is shown and no download
                                // starts.
                                if (!Util.isNetworkConnected(mActivity)) {
                                    NormalDialog normalDialog = new NormalDialog(mActivity);
                                    normalDialog.setSingleButton(true);
                                    normalDialog.setContentText("网络没有连接，\n请稍后重试");
                                    normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                                        @Override
                                        public void onOk(NormalDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    normalDialog.show();
                                } else {
                                    /**
                                     * 调用下载讯飞语音APP
                                     */
                                    final DownloadDialog dialog = new DownloadDialog(mActivity);
                                    // The download dialog closes itself once DownloadDialog
                                    // reports that the download has finished.
                                    dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
                                        @Override
                                        public void onDownloadFinish() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.showDownloadApk("http://downloads.example/apk/yj.apk", "com.iflytek.vflynote");
                                }
                            }
                        }
                ).show();
            }
        } else {
            // The recognized text comes back in onActivityResult under request code 1.
            startActivityForResult(new Intent(mActivity, RecoginzerActivity.class), 1);
        }
    }

    //如果编辑内容不为空，保存到草稿箱
    private void setDraft() {
        // Only replies save drafts; the text of a new message is discarded on exit.
        if (channel == 1 && !TextUtils.isEmpty(smsSendContentText.getText().toString()))
            saveDraft(phone, smsSendContentText.getText().toString());
    }

    /**
     * 保存草稿
     */
    private void saveDraft(String phone, String message) {
        // Both the address and the body must be non-empty. The row goes to the system SMS draft
        // provider stamped with the current time, and any exception, such as a missing permission,
        // is printed and otherwise ignored.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(message)) {
            try {
                ContentValues values = new ContentValues();
                values.put("date", System.currentTimeMillis());
                values.put("address", phone);
                values.put("body", message);
                getContentResolver().insert(Uri.parse("content://sms/draft"),
                        values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit path as the title back arrow, so both save a draft first.
        setDraft();
        finish();
    }

    /**
     * 设置软键盘监听，键盘弹出时隐藏添加联系人布局
     */
    private void setKeyboardListener() {
        // Main-thread handler used to debounce layout changes.
        final Handler handler = new Handler();
        final View root = findViewById(R.id.root);
        final View sendLayout = findViewById(R.id.send_layout);
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top,
                                       int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // On each layout pass, the send layout's on-screen y position (index 1) is stored;
                // the first nonzero value becomes the baseline. showRunnable is then rescheduled
                // to run 200 ms after the last pass.
                int x[] = new int[2];
                sendLayout.getLocationOnScreen(x);
                if (btnX == 0) btnX = x[1];
                curX = x[1];
                handler.removeCallbacks(showRunnable);
                handler.postDelayed(showRunnable, 200);
            }
        });
        smsSendContentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the message body while the layout is shifted hides the recipient row at
                // once, without waiting for showRunnable.
                if (hasFocus && curX != btnX && smsSendPersonLinear.isShown()) {
                    smsSendPersonLinear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs once the layout has settled: at the baseline the recipient row is shown again; when
     * shifted, the row is hidden only if the message body has focus, so a shift while typing in
     * the receiver field keeps the row.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (curX == btnX) {
                smsSendPersonLinear.setVisibility(View.VISIBLE);
            } else {
                if (smsSendContentText.isFocused()) smsSendPersonLinear.setVisibility(View.GONE);
            }
        }
    };
}
