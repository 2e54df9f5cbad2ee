/*
 * Runs a screen that either creates a new phone contact or edits an existing one, depending on
 * whether an id extra arrives in the launching intent. In edit mode the contact is loaded on a
 * worker thread, and a main-thread Handler then fills in the name, photo and one phone row per
 * stored number. Phone rows are inflated one at a time into a container, and their text fields are
 * tracked in a list that getPhones reads at save. check() copies the form into mContact, and
 * whether mContact is null decides between the add and update paths. Both writes run off the main
 * thread and hand the saved contact back to the caller through setResult before finishing.
 */
package com.tallavex.blch.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.CircleImageView;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactsAddActivity extends BaseActivity {
    @BindView(R.id.contactsadd_setimage)
    CircleImageView contactsaddSetimage;
    @BindView(R.id.contactsadd_setheadtext)
    TextView contactsaddSetheadtext;
    @BindView(R.id.llcontactsadd_image)
    LinearLayout llcontactsaddImage;
    @BindView(R.id.contactsadd_setname)
    EditText contactsaddSetname;
    @BindView(R.id.lladdcontacts_phone)
    LinearLayout llView;
    @BindView(R.id.contactsadd_newphone)
    ImageView contactsaddNewphone;
    @BindView(R.id.llcontactsadd_cancle)
    LinearLayout llcontactsaddCancle;
    @BindView(R.id.llcontactsadd_save)
    LinearLayout llcontactsaddSave;
    /**
     * Image bytes returned by the picker; they are copied into the contact at save only when
     * non-null, so a save without a new pick leaves the contact's head field as it was.
     */
    private byte[] avatar;
    /**
     * Holds one EditText per phone row in insertion order; delete listeners remove entries, and
     * getPhones reads numbers from this list rather than from the layout.
     */
    private List<EditText> listphone = new ArrayList<>();
    /**
     * Number of phone rows currently added; reaching 10 hides the add-phone row and dropping below
     * 10 shows it again.
     */
    int phoneCount = 0;
    @BindView(R.id.llcontactsadd_addnewphone)
    RelativeLayout llcontactsaddAddnewphone;
    private TitleModule titleModule;
    /**
     * Id from the INTENT_ID extra; null selects create mode in initView.
     */
    private String contactRowId;
    private String phone;
    public static final String INTENT_PHONE = "phone";
    public static final String INTENT_ID = "id";
    private LoadDataDialogView loadDataDialogView;
    /**
     * Stays null until a load succeeds or check() builds one; the save click uses its nullness to
     * choose addContact or updateContact.
     */
    private ContactInfo mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_contactsadd);
        ButterKnife.bind(this);
        // Both extras must be read before initView, which branches on them.
        contactRowId = getIntent().getStringExtra(INTENT_ID);
        phone = getIntent().getStringExtra(INTENT_PHONE);
        initView();
    }

    private void initView() {
        loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
        if (contactRowId == null) {
            titleModule = new TitleModule(this, "新建联系人");
            // Create mode starts with a single row, prefilled from the phone extra or left empty.
            addPhoneView(TextUtils.isEmpty(phone) ? "" : phone);
        } else {
            titleModule = new TitleModule(this, "编辑联系人");
            loadContactData();
        }
    }

    private void loadContactData() {
        // Created on the main thread, so handleMessage runs there and may touch views; the worker
        // thread only sends an empty message.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadDataDialogView.dismiss();
                fillEditView();
            }
        };
        loadDataDialogView.show();
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread; mContact may be left null by the lookup, and
                // fillEditView then fills nothing.
                mContact = ContactUtils.getContactById(getApplicationContext(), contactRowId);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    private void fillEditView() {
        if (mContact != null) {
            contactsaddSetname.setText(mContact.displayName);
            // contactId is kept as a string and parsed to a long for the photo lookup.
            Bitmap bitmap = ContactUtils.getDisplayPhoto(getApplicationContext(), Long.valueOf(mContact.contactId));
            if (bitmap != null) {
                contactsaddSetimage.setImageBitmap(bitmap);
                contactsaddSetheadtext.setText("修改头像");
            } else {
                contactsaddSetheadtext.setText("新建头像");
            }
            if (mContact.phones != null) {
                setPhoneList(mContact.phones);
            }
        }
    }

    private void setPhoneList(List<String> phones) {
        // Existing rows are cleared from the layout before one row per stored number is added.
        llView.removeAllViews();
        for (String p : phones) {
            addPhoneView(p);
        }

    }

    @OnClick({R.id.llcontactsadd_image, R.id.contactsadd_newphone, R.id.llcontactsadd_cancle, R.id.llcontactsadd_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llcontactsadd_image://头像
                // Request code 1 is the value onActivityResult matches to read the picked photo.
                startActivityForResult(new Intent(this, SelectImgHeadActivity.class), 1);
                break;
            case R.id.contactsadd_newphone: //新建电话
                addPhoneView("");
                break;
            case R.id.llcontactsadd_cancle://取消新建
                onCancel();
                break;
            case R.id.llcontactsadd_save://保存
                // A null mContact means nothing was loaded, so the form is saved as a new contact.
                if (mContact == null) {
                    addContact();
                } else {
                    updateContact();
                }
                break;
        }
    }

    /**
     * 添加电话号码视图
     *
     * @param phoneNumber
     */
    private void addPhoneView(String phoneNumber) {
        // The row is inflated without a parent and added explicitly below; the delete listener
        // captures both the row and its EditText so it removes exactly that pair.
        final View addPhoneView = LayoutInflater.from(this).inflate(R.layout.item_contactsadd, null);
        ImageView item_delete = addPhoneView.findViewById(R.id.item_addcontacts_delete);
        final EditText item_text = addPhoneView.findViewById(R.id.item_addcontacts_phone);
        item_text.setText(phoneNumber);
        item_delete.setTag(phoneCount);
        item_delete.setOnClickListener(new View.OnClickListener() {//设置监听事件，删除对应的号码输入框和视图
            @Override
            public void onClick(View v) {
                // Removing from both the list and the layout keeps getPhones in step with what is
                // shown.
                listphone.remove(item_text);
                llView.removeView(addPhoneView);
                phoneCount--;
                if (phoneCount < 10) {
                    llcontactsaddAddnewphone.setVisibility(View.VISIBLE);
                }
            }
        });
        listphone.add(item_text);
        llView.addView(addPhoneView);
        phoneCount++;
        // Adding the tenth row takes phoneCount from 9 to 10, which hides the add-phone row.
        if (phoneCount == 10) {
            llcontactsaddAddnewphone.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the trimmed name is non-empty and at least one non-blank number
     * exists, showing a prompt otherwise; on success it writes the form into mContact, creating it
     * first if needed.
     */
    private boolean check() {
        boolean canGo = false;
        String name = contactsaddSetname.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showPromptDialog("请输入联系人姓名");
        } else {
            List<String> phones = getPhones();
            if (phones.isEmpty()) {
                showPromptDialog("请添加号码");
            } else {
                if (mContact == null) {
                    mContact = new ContactInfo();
                    // In create mode contactRowId is null, so the new contact starts without an
                    // id.
                    mContact.contactId = contactRowId;
                }
                mContact.displayName = name;
                mContact.phones = phones;
                if (avatar != null) {
                    mContact.head = avatar;
                }
                canGo = true;
            }
        }
        return canGo;
    }

    /**
     * ContactUtils.addContact returns -1 on failure; any other value becomes the contact's id
     * before it is returned to the caller.
     */
    private void addContact() {
        if (check()) {
            loadDataDialogView.show();
            new Thread() {
                @Override
                public void run() {
                    final long contactId = ContactUtils.addContact(getApplicationContext(), mContact);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDataDialogView.dismiss();
                            if (contactId != -1) {
                                mContact.contactId = String.valueOf(contactId);
                                Intent data = new Intent();
                                data.putExtra("data", mContact);
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                Util.showToast(ContactsAddActivity.this, "新建失败");
                                // Resetting mContact makes the next save take the add path again
                                // and have check() build a fresh ContactInfo.
                                mContact = null;
                            }
                        }
                    });
                }
            }.start();
        }

    }


    private void updateContact() {
        if (check()) {
            loadDataDialogView.show();
            new Thread() {
                @Override
                public void run() {
                    final long contactId = ContactUtils.updateContact(getApplicationContext(), mContact);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the dialog and result handling when the activity is already
                            // finishing by the time the write completes.
                            if (!isFinishing()) {
                                loadDataDialogView.dismiss();
                                if (contactId != -1) {
                                    mContact.contactId = String.valueOf(contactId);
                                    // Besides returning the result, the edit is broadcast with the
                                    // contact id as an extra.
                                    Intent broadIntent = new Intent(
                                            "ACTION_CONTACT_EDIT");
                                    broadIntent.putExtra("contactId",
                                            mContact.contactId);
                                    sendBroadcast(broadIntent);
                                    Intent data = new Intent();
                                    data.putExtra("data", mContact);
                                    setResult(RESULT_OK, data);
                                    finish();
                                } else {
                                    Util.showToast(ContactsAddActivity.this, "修改失败");
                                }
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Collects trimmed, non-blank numbers in row order; for rows " 123 ", "" and "456" it returns
     * ["123", "456"].
     */
    private List<String> getPhones() {
        List<String> list = new ArrayList<>();
        if (listphone != null && !listphone.isEmpty()) {
            for (EditText e : listphone) {
                String phone = e.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    list.add(phone);
                }
            }
        }
        return list;
    }

    /**
     * Shows a single-button dialog whose only action dismisses it.
     */
    private void showPromptDialog(String text) {
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setContentText(text);
        dialog.setOkText("确定");
        dialog.setSingleButton(true);
        dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation and finishes only when the user confirms; choosing cancel just closes
     * the dialog.
     */
    public void onCancel() {
        final NormalDialog normalDialog = new NormalDialog(mContext);
        normalDialog.setContentText("您确定不保存联系人吗？");
        normalDialog.setButtonText("确定", "取消");
        normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                finish();
                normalDialog.dismiss();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                normalDialog.dismiss();
            }
        });
        normalDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 is RESULT_CANCELED, so a cancelled or empty result changes nothing.
        if (resultCode == 0 || data == null) {
            return;
        }
        if (requestCode == 1) {
            // avatar is stored before decoding, so the bytes are still used at save even if the
            // preview bitmap cannot be decoded.
            avatar = data.getByteArrayExtra("photo");
            if (avatar != null) {
                Bitmap bitmap = ContactUtils.getBitmap(avatar);
                if (bitmap != null) {
                    contactsaddSetimage.setImageBitmap(bitmap);
                    contactsaddSetheadtext.setText("修改头像");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
