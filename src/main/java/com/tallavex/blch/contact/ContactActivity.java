package com.tallavex.blch.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.adapter.ContactAdapter;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.phone.DialActivity;
import com.tallavex.blch.phone.SelectDelCallLogActivity;
import com.tallavex.blch.phone.adapter.CallLogAdapter;
import com.tallavex.blch.phone.bean.CallLogInfo;
import com.tallavex.blch.phone.utils.CallLogUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：联系人列表(按拼音排序，右侧字母索引，新建和查找)和通话记录两个标签，底部拨号；
 * 回到本页时重新读取
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener {
    /** 打开时的标签：TAB_CALL_LOG通话记录，默认TAB_CONTACTS联系人 */
    public static final String INTENT_TAB = "tab";
    public static final int TAB_CALL_LOG = 0;
    public static final int TAB_CONTACTS = 1;

    private TitleModule titleModule;
    private ListView listView;
    private View nodataView;
    private TextView nodataText;
    private View addSearchLayout;
    private LinearLayout letterIndex;
    private ContactAdapter contactAdapter;
    private CallLogAdapter callLogAdapter;
    private List<ContactInfo> contactList = new ArrayList<ContactInfo>();
    private List<CallLogInfo> callLogList = new ArrayList<CallLogInfo>();
    private int tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_contact_list);
        tab = getIntent().getIntExtra(INTENT_TAB, TAB_CONTACTS);
        initView();
    }

    private void initView() {
        titleModule = new TitleModule(this, "");
        titleModule.setTitleRecommendTextVisible(true);
        titleModule.setRecommendTitle("通话记录", "联系人");
        titleModule.setRecommendLeftClickListener(this);
        titleModule.setRecommendRightClickListener(this);
        titleModule.setRightTextVisible(true);
        titleModule.setRightText("删除");
        titleModule.setRightTextViewOnClickListener(this);

        listView = (ListView) findViewById(R.id.contacts);
        nodataView = findViewById(R.id.nodata);
        nodataText = (TextView) findViewById(R.id.nodata_text);
        addSearchLayout = findViewById(R.id.add_search_layout);
        letterIndex = (LinearLayout) findViewById(R.id.letter_index);
        findViewById(R.id.add_btn).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.dial_btn).setOnClickListener(this);
        findViewById(R.id.dial_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.noContactForDetail).setVisibility(View.GONE);

        contactAdapter = new ContactAdapter(this);
        callLogAdapter = new CallLogAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContactActivity.this, ContactsDetailsActivity.class);
                if (tab == TAB_CONTACTS) {
                    intent.putExtra(ContactsDetailsActivity.INTENT_CID, contactList.get(position).contactId);
                } else {
                    intent.putExtra(ContactsDetailsActivity.INTENT_PHONE, callLogList.get(position).number);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        int fontSize = Util.setMormalTextSize(mContext);
        contactAdapter.setFontSize(fontSize);
        callLogAdapter.setFontSize(fontSize);
        titleModule.title_recommend_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setTitleTextSize(mContext));
        titleModule.title_recommend_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setTitleTextSize(mContext));
        switchTab(tab);
    }

    private void switchTab(int tab) {
        this.tab = tab;
        boolean contacts = tab == TAB_CONTACTS;
        titleModule.title_recommend_left.setTextColor(contacts ? Color.GRAY : Color.WHITE);
        titleModule.title_recommend_right.setTextColor(contacts ? Color.WHITE : Color.GRAY);
        addSearchLayout.setVisibility(contacts ? View.VISIBLE : View.GONE);
        letterIndex.setVisibility(contacts ? View.VISIBLE : View.GONE);
        nodataText.setText(contacts ? "暂无联系人" : "暂无通话记录");
        listView.setAdapter(contacts ? contactAdapter : callLogAdapter);
        loadData();
    }

    /**
     * 在子线程读取联系人或通话记录，回到主线程刷新列表
     */
    private void loadData() {
        final int loadTab = tab;
        new Thread() {
            @Override
            public void run() {
                final List<ContactInfo> contacts = loadTab == TAB_CONTACTS ? ContactUtils.getAllContacts(getApplicationContext()) : null;
                final List<CallLogInfo> logs = loadTab == TAB_CALL_LOG ? CallLogUtils.getCallLogs(getApplicationContext()) : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || loadTab != tab) {
                            return;
                        }
                        if (contacts != null) {
                            contactList = contacts;
                            contactAdapter.setList(contacts);
                            fillLetterIndex();
                        } else {
                            callLogList = logs;
                            callLogAdapter.setList(logs);
                        }
                        nodataView.setVisibility(listView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * 右侧字母索引：每个出现的首字母一项，点击跳到该字母的第一个联系人
     */
    private void fillLetterIndex() {
        letterIndex.removeAllViews();
        String last = null;
        for (int i = 0; i < contactList.size(); i++) {
            final String letter = contactList.get(i).fristLetter;
            if (letter.equals(last)) {
                continue;
            }
            last = letter;
            final int position = i;
            TextView tv = new TextView(this);
            tv.setText(letter);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(8, 4, 8, 4);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setSelection(position);
                }
            });
            letterIndex.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_recommend_left:
                switchTab(TAB_CALL_LOG);
                break;
            case R.id.title_recommend_right:
                switchTab(TAB_CONTACTS);
                break;
            case R.id.title_right_text:
                startActivity(new Intent(this, tab == TAB_CONTACTS ? ContactDeleteActivity.class : SelectDelCallLogActivity.class));
                break;
            case R.id.add_btn:
                startActivity(new Intent(this, ContactsAddActivity.class));
                break;
            case R.id.search_btn:
                startActivity(new Intent(this, ContactSearchActivity.class));
                break;
            case R.id.dial_btn:
                startActivity(new Intent(this, DialActivity.class));
                break;
        }
    }
}
