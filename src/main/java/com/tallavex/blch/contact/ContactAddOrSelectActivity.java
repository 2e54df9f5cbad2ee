package com.tallavex.blch.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

/**
 * 设置快捷联系人：新建一个或从通讯录选一个，把联系人("data")和调用方给的位置("location")一起返回
 */
public class ContactAddOrSelectActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_SELECT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_contact_add_or_select);
        new TitleModule(this, "添加联系人");
        findViewById(R.id.btn_new_contact).setOnClickListener(this);
        findViewById(R.id.btn_select_contact).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_new_contact) {
            startActivityForResult(new Intent(this, ContactsAddActivity.class), REQUEST_ADD);
        } else {
            Intent intent = new Intent(this, SelectContactActivity.class);
            intent.putExtra(SelectContactActivity.INTENT_SINGLE, true);
            startActivityForResult(intent, REQUEST_SELECT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
            data.putExtra("location", getIntent().getIntExtra("location", 0));
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
