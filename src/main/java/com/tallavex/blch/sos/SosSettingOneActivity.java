/*
 * Lets the user pick, show and remove the single emergency call contact, which is kept as a
 * contact id under sos_phone in the SOS preferences. initView reads that id and, if it is set,
 * loads the contact on a background thread. Back on the UI thread it either fills the contact card
 * and saves the contact, or clears the stored id when the contact is missing or has no phone.
 * Contacts chosen through onActivityResult take the same path, which also adds a mobile contact to
 * the SMS id list. Next passes the guide and sosActivity extras to SosSettingTwoActivity.
 */
package com.tallavex.blch.sos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.contact.ContactsAddActivity;
import com.tallavex.blch.contact.SelectContactActivity;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.CircleImageView;
import com.tallavex.blch.view.NormalDialog;

/**
 * 
 * 
 * 紧急求助 联系人设置
 * 
 * 
 */

public class SosSettingOneActivity extends BaseActivity
        implements
            View.OnClickListener {
    private LinearLayout       sos_setting1_add_contact;
    private TextView           sos_setting1_up;
    private TextView           sos_setting1_down;
    private LinearLayout       sos_setting1_contacts;
    private TextView           sos_setting1_contacts_name;
    private TextView           sos_setting1_contacts_number;
    private CircleImageView    sos_setting1_contacts_image;
    private ImageView          sos_setting1_delete;
    private TitleModule        titleModule;
    private SharedPreferences  preferences;
    private String             contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_sos_setting1);
        init();
        setListener();
    }

    private void init() {
        titleModule = new TitleModule(this, "紧急求助 1/3");
        preferences = getSharedPreferences(
                SharedPreferencesConfig.sosSetting,
                Context.MODE_PRIVATE);
        sos_setting1_add_contact = (LinearLayout) findViewById(
                R.id.sos_setting1_add_contact);
        sos_setting1_up = (TextView) findViewById(R.id.sos_setting1_up);
        sos_setting1_down = (TextView) findViewById(R.id.sos_setting1_down);
        sos_setting1_contacts = (LinearLayout) findViewById(
                R.id.sos_setting1_contacts);
        sos_setting1_contacts_name = (TextView) findViewById(
                R.id.sos_setting1_contacts_name);
        sos_setting1_contacts_number = (TextView) findViewById(
                R.id.sos_setting1_contacts_number);
        sos_setting1_contacts_image = (CircleImageView) findViewById(
                R.id.sos_setting1_contacts_image);
        sos_setting1_delete = (ImageView) findViewById(R.id.sos_setting1_delete);
        // The number label is fixed at 20 dip here, while onResume only resizes the two buttons.
        sos_setting1_contacts_number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        initView();
    }

    private void setListener() {
        sos_setting1_add_contact.setOnClickListener(this);
        sos_setting1_up.setOnClickListener(this);
        sos_setting1_down.setOnClickListener(this);
        sos_setting1_delete.setOnClickListener(this);
    }

    /**
     * The card and the add button are never both shown. A stored id shows the card at once, before
     * the background lookup confirms the contact.
     */
    private void initView() {
        contact = preferences.getString(SharedPreferencesConfig.sos_phone, "");
        if (TextUtils.isEmpty(contact)) {
            sos_setting1_contacts.setVisibility(View.GONE);
            sos_setting1_add_contact.setVisibility(View.VISIBLE);
        } else {
            sos_setting1_contacts.setVisibility(View.VISIBLE);
            sos_setting1_add_contact.setVisibility(View.GONE);
            getContactDetail(contact);
        }
        // This title replaces the one built in init, so "2/3" appears only with the guide extra.
        if (getIntent().hasExtra("guide")) {
            titleModule = new TitleModule(this, "紧急求助 2/3");
        } else {
            titleModule = new TitleModule(this, "紧急求助 1/3");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sos_setting1_delete :
                NormalDialog dialog = new NormalDialog(mContext);
                dialog.setContentText("确认删除！");
                dialog.setButtonText("确定", "取消");
                // Confirming only clears sos_phone and swaps the views. No contact is deleted from
                // the address book, and the SMS list is left as it is.
                dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                    @Override
                    public void onOk(NormalDialog dialog) {
                        clearContactView();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(NormalDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.sos_setting1_add_contact :
                addContact();
                break;
            case R.id.sos_setting1_up :
                finish();
                break;
            case R.id.sos_setting1_down :
                // Both extras are forwarded only when present, so the next step sees the same flow
                // flags as this one.
                Intent intent = new Intent(SosSettingOneActivity.this,
                        SosSettingTwoActivity.class);
                if (getIntent().hasExtra("sosActivity")) {
                    intent.putExtra("sosActivity",
                            "sosActivity");
                }
                if (getIntent().hasExtra("guide")) {
                    intent.putExtra("guide",
                            getIntent().getBooleanExtra("guide",
                                    true));
                }
                startActivity(intent);
                break;
            default :
                break;
        }
    }

    /**
     * Offers two sources: creating a contact (request 1) or picking one with isSingle set (request
     * 4). Both results come back through onActivityResult.
     */
    private void addContact() {
        new ActionSheetDialog(SosSettingOneActivity.this).builder().addSheetItem(
                "新建联系人", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 新建联系人
                        Intent intent = new Intent(SosSettingOneActivity.this, ContactsAddActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }).addSheetItem("选择联系人", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // 选择联系人
                                Intent intent = new Intent(
                                        SosSettingOneActivity.this,
                                        SelectContactActivity.class);
                                intent.putExtra("isSingle", true);
                                startActivityForResult(intent,
                                        4);
                            }
                        })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Any result code other than 0 (RESULT_CANCELED) that comes with data is accepted,
        // whatever the request code. The "data" extra must hold a ContactInfo, which is then
        // loaded like a stored id and saved if it has a phone. super runs only on this path.
        if (resultCode != 0) {
            if (data != null) {
                ContactInfo info = (ContactInfo) data
                        .getSerializableExtra("data");
                getContactDetail(info.contactId);
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Saves the id as the call contact. When the first phone passes Util.isMobile, it also
     * prepends the id to the full-width-comma-separated SMS list, unless the id is already there.
     */
    private void setSosSms(ContactInfo info) {
        preferences.edit()
                .putString(
                        SharedPreferencesConfig.sos_phone,
                        info.contactId + "")
                .commit();
        if (info.phones != null && !info.phones.isEmpty()) {
            if (Util.isMobile(info.phones.get(0))) {
                String smsInfo = preferences.getString(
                        SharedPreferencesConfig.sos_sms,
                        "");
                // An empty list becomes the id plus a trailing separator, e.g. "12，".
                if (TextUtils.isEmpty(smsInfo)) {
                    preferences.edit()
                            .putString(
                                    SharedPreferencesConfig.sos_sms,
                                    info.contactId
                                            + "，")
                            .commit();
                } else {
                    // Wrapping the list in separators makes the check match whole ids only. With
                    // "12，" and id 2, "，12，，" does not contain "，2，", so the list becomes "2，12，".
                    // Adding 12 again finds "，12，" and changes nothing.
                    if (!("，" + smsInfo + "，").contains("，" + info.contactId + "，")) {
                        String smsText;
                        smsText = info.contactId + "，" + smsInfo;
                        preferences.edit().putString(SharedPreferencesConfig.sos_sms, smsText).commit();
                    }
                }
            }
        }
    }

    private void getContactDetail(String contact) {
        // ContactUtils.getContactById runs off the main thread; views and preferences are only
        // touched inside runOnUiThread.
        new Thread() {
            public void run() {
                final ContactInfo info = ContactUtils
                        .getContactById(
                                getApplicationContext(),
                                contact);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A contact that cannot be found or has no phone numbers is treated as
                        // removed. clearContactView then wipes sos_phone, so such an id does not
                        // outlast a visit to this screen.
                        if (info != null) {
                            if (info.phones != null
                                    && !info.phones.isEmpty()) {
                                setContactView(info);
                                setSosSms(info);
                            } else {
                                clearContactView();
                            }
                        } else {
                            clearContactView();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Only the call contact is cleared; ids already in the SMS list stay there.
     */
    private void clearContactView() {
        preferences.edit()
                .putString(
                        SharedPreferencesConfig.sos_phone,
                        "")
                .commit();
        sos_setting1_add_contact.setVisibility(View.VISIBLE);
        sos_setting1_contacts.setVisibility(View.GONE);
    }

    private void setContactView(ContactInfo info) {
        sos_setting1_contacts_name.setText(info.displayName);
        if (info.phones != null && !info.phones.isEmpty()) {
            sos_setting1_contacts_number.setText(
                    info.phones.get(0));
        }
        // The photo view takes the pixel size of the sos_setting1_phone image. That image is
        // decoded just to read its width and height and is then recycled.
        Bitmap background = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.sos_setting1_phone);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(background.getWidth(), background.getHeight());
        background.recycle();
        sos_setting1_contacts_image.setLayoutParams(lp);
        // Falls back to the default contact image when no display photo is returned.
        Bitmap bitmap = ContactUtils.getDisplayPhoto(
                getApplicationContext(),
                Long.valueOf(info.contactId));
        if (bitmap != null) {
            sos_setting1_contacts_image.setImageBitmap(bitmap);
        } else {
            sos_setting1_contacts_image.setImageResource(R.mipmap.contact_image);
        }
        sos_setting1_contacts.setVisibility(View.VISIBLE);
        sos_setting1_add_contact.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Button text sizes are refreshed from Util.setMormalTextSize each time the screen
        // resumes.
        sos_setting1_up.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util
                .setMormalTextSize(mContext));
        sos_setting1_down.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util
                .setMormalTextSize(mContext));
    }
}
