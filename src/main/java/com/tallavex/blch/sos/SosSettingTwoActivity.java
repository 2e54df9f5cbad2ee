package com.tallavex.blch.sos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.contact.SelectContactActivity;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.set.TableSettingActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急求助 求助短信设置：收求助短信的联系人(sos_sms，联系人id各接一个"，")和短信内容(sos_message，
 * 不填时紧急求助页发默认内容)
 */
public class SosSettingTwoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout      sos_setting2_contacts;
    private LinearLayout      sos_setting2_add_contact;
    private EditText          sos_setting2_message;
    private TextView          sos_setting2_up;
    private TextView          sos_setting2_down;
    private SharedPreferences preferences;
    /* 求助短信联系人id */
    private ArrayList<String> smsIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_sos_setting2);
        init();
        setListener();
    }

    private void init() {
        new TitleModule(this, "紧急求助 2/3");
        preferences = getSharedPreferences(SharedPreferencesConfig.sosSetting, Context.MODE_PRIVATE);
        sos_setting2_contacts = (LinearLayout) findViewById(R.id.sos_setting2_contacts);
        sos_setting2_add_contact = (LinearLayout) findViewById(R.id.sos_setting2_add_contact);
        sos_setting2_message = (EditText) findViewById(R.id.sos_setting2_message);
        sos_setting2_up = (TextView) findViewById(R.id.sos_setting2_up);
        sos_setting2_down = (TextView) findViewById(R.id.sos_setting2_down);
        sos_setting2_message.setText(preferences.getString(SharedPreferencesConfig.sos_message, ""));
        sos_setting2_message.setHint("不填时发送默认求助短信");
        if (getIntent().hasExtra("guide")) {
            sos_setting2_down.setText("下一步");
        }
        for (String id : preferences.getString(SharedPreferencesConfig.sos_sms, "").split("，")) {
            if (!TextUtils.isEmpty(id)) {
                smsIds.add(id);
            }
        }
        showContacts();
    }

    private void setListener() {
        sos_setting2_add_contact.setOnClickListener(this);
        sos_setting2_up.setOnClickListener(this);
        sos_setting2_down.setOnClickListener(this);
    }

    /**
     * 列出求助短信联系人；已不在通讯录或没有号码的去掉
     */
    private void showContacts() {
        sos_setting2_contacts.removeAllViews();
        for (final String id : new ArrayList<String>(smsIds)) {
            ContactInfo info = ContactUtils.getContactById(getApplicationContext(), id);
            if (info == null || info.phones.isEmpty()) {
                smsIds.remove(id);
                continue;
            }
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_sms_contact, sos_setting2_contacts, false);
            ((TextView) row.findViewById(R.id.tvName)).setText(info.displayName);
            ((TextView) row.findViewById(R.id.tvPhone)).setText(info.phones.get(0));
            View delete = row.findViewById(R.id.imgDelete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smsIds.remove(id);
                    showContacts();
                }
            });
            sos_setting2_contacts.addView(row);
        }
        StringBuilder sms = new StringBuilder();
        for (String id : smsIds) {
            sms.append(id).append("，");
        }
        preferences.edit().putString(SharedPreferencesConfig.sos_sms, sms.toString()).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sos_setting2_add_contact :
                Intent select = new Intent(mContext, SelectContactActivity.class);
                select.putStringArrayListExtra(SelectContactActivity.INTENT_SELECTED, smsIds);
                startActivityForResult(select, 1);
                break;
            case R.id.sos_setting2_up :
                finish();
                break;
            case R.id.sos_setting2_down :
                String message = sos_setting2_message.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    preferences.edit().remove(SharedPreferencesConfig.sos_message).commit();
                } else {
                    preferences.edit().putString(SharedPreferencesConfig.sos_message, message).commit();
                }
                if (getIntent().hasExtra("guide")) {
                    // 引导的下一步：3/3桌面设置
                    Intent intent = new Intent(mContext, TableSettingActivity.class);
                    intent.putExtra("guide", getIntent().getBooleanExtra("guide", true));
                    startActivity(intent);
                } else {
                    Util.showToast(mContext, "设置完成");
                    MyApplication.getInstance().backToMain();
                    // 从桌面的紧急求助进来的，设置完打开紧急求助
                    if (getIntent().hasExtra("sosActivity")) {
                        startActivity(new Intent(mContext, SosActivity.class));
                    }
                }
                break;
            default :
                break;
        }
    }

    /**
     * 选择联系人的结果：所选全部联系人(含原有的)的id和第一个号码；只留手机号的
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<String> ids = data.getStringArrayListExtra("ids");
            List<String> phones = data.getStringArrayListExtra("phones");
            List<String> names = data.getStringArrayListExtra("names");
            smsIds.clear();
            for (int i = 0; i < ids.size(); i++) {
                if (Util.isMobile(phones.get(i))) {
                    smsIds.add(ids.get(i));
                } else {
                    Util.showToast(mContext, names.get(i) + "不是手机号，收不到求助短信");
                }
            }
            showContacts();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sos_setting2_up.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setMormalTextSize(mContext));
        sos_setting2_down.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setMormalTextSize(mContext));
    }
}
