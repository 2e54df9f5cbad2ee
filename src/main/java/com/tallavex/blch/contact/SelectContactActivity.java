/*
 * Lets the user pick contacts from the device, either one contact that is returned as soon as it
 * is tapped or several that are confirmed with the OK button. onCreate reads the mode and any
 * preselected contact IDs from the launching intent, then builds the views, starts a background
 * load of all contacts and wires the listeners, in that order. The loaded list mList is shared by
 * the click handlers, which toggle each ContactInfo's isSelect flag, and by getSelectContacts,
 * which gathers the flagged entries. In single mode a search screen can also supply the result,
 * which is passed straight back to the caller.
 */
package com.tallavex.blch.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.adapter.ContactAdapter;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseActivity implements View.OnClickListener {

    /* 是否单选 */
    public static final String INTENT_SINGLE = "isSingle";
    /* 已选择联系人ID集合  */
    public static final String INTENT_SELECTED = "selected";

    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.nodata)
    TextView nodataView;
    @BindView(R.id.cancel)
    Button cancelBtn;
    @BindView(R.id.ok)
    Button okBtn;


    @BindView(R.id.multiselect_layout)
    View multiSelectLayout;
    @BindView(R.id.search_btn)
    View searchBtn;

    private ContactAdapter adapter;

    private LoadDataDialogView loadDataDialogView;
    /**
     * Starts empty and is replaced as a whole by the loading thread in initData; the same list is
     * handed to the adapter, so a list position indexes the same contact here and on screen.
     */
    private List<ContactInfo> mList = new ArrayList<>();

    private boolean isSingle;
    /**
     * Contact IDs to mark as selected once loading finishes; null when the caller passed none.
     */
    private List<String> selectList;
    private TitleModule titleModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(((Activity) mContext));
        setContentView(R.layout.activity_select_contact);
        ButterKnife.bind(this);
        // A missing extra yields false, which means multi-select mode.
        isSingle = getIntent().getBooleanExtra(INTENT_SINGLE, false);
        selectList = getIntent().getStringArrayListExtra(INTENT_SELECTED);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleModule = new TitleModule(this, "选择联系人");

        // Single mode hides the multi-select layout and offers search instead; multi mode does the
        // opposite.
        if (isSingle) {
            multiSelectLayout.setVisibility(View.GONE);
            searchBtn.setVisibility(View.VISIBLE);
        } else {
            multiSelectLayout.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.GONE);
        }

        adapter = new ContactAdapter(this);
        // Passes 1 for single and 2 for multiple selection to the adapter.
        adapter.setSelectStyle(isSingle ? 1 : 2);
        listView.setAdapter(adapter);

        loadDataDialogView = new LoadDataDialogView(this, "正在加载...");
    }


    private void initListener() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single mode a tap ends the activity at once, returning the tapped ContactInfo
                // under the "data" extra with RESULT_OK.
                if (isSingle) {
                    ContactInfo info = mList.get(position);
                    Intent data = new Intent();
                    data.putExtra("data", info);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    setItemSelect(view, position);
                }
            }
        });
    }

    // 多选单击事件
    private void setItemSelect(View view, int pos) {
        // Flips the flag on the model and swaps only the tapped row's checkbox image directly,
        // without refreshing the adapter, then recounts the selection.
        ContactInfo info = mList.get(pos);
        info.isSelect = !info.isSelect;
        ImageView imgBox = (ImageView) view.findViewById(R.id.imgBox);
        if (info.isSelect) {
            imgBox.setImageResource(R.mipmap.yinmei_callrec_delete1_03);
        } else {
            imgBox.setImageResource(R.mipmap.yinmei_callrec_delete1_06);
        }
        updateSelectCount();
    }

    private void updateSelectCount() {
        // Recounts by scanning the whole list; for example three flagged contacts show "确定(3)",
        // and none shows the plain label.
        int count = getSelectContacts().size();
        if (count == 0) {
            okBtn.setText("确定");
        } else {
            okBtn.setText("确定(" + count + ")");
        }
    }

    /**
     * Builds a fresh list of the flagged contacts in mList order; it is empty when nothing is
     * selected or the data has not loaded yet.
     */
    private List<ContactInfo> getSelectContacts() {
        List<ContactInfo> list = new ArrayList<>();
        for (ContactInfo info : mList) {
            if (info.isSelect) {
                list.add(info);
            }
        }
        return list;
    }

    private void initData() {
        // Created on the UI thread during onCreate, so handleMessage runs there and may touch
        // views.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Skips the UI updates if the activity is already finishing when loading
                // completes.
                if (!isFinishing()) {
                    loadDataDialogView.dismiss();
                    adapter.setList(mList);
                    // The empty-data view is shown only when no contacts were found.
                    nodataView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        };

        // The loading dialog stays up until the handler receives the message sent at the end of
        // the thread.
        loadDataDialogView.show();
        new Thread() {
            public void run() {
                // The contact query runs off the UI thread; mList is reassigned here before the
                // handler hands it to the adapter.
                mList = ContactUtils.getAllContacts(getApplicationContext());
                // Marks preselected contacts by comparing every requested ID with every contact's
                // contactId; for example a selected list of ["12"] flags the contact whose
                // contactId is "12". IDs that match no contact are ignored.
                if (selectList != null && !selectList.isEmpty()) {
                    for (int i = 0; i < mList.size(); i++) {
                        for (int j = 0; j < selectList.size(); j++) {
                            if (selectList.get(j).equals(mList.get(i).contactId)) {
                                mList.get(i).isSelect = true;
                            }
                        }
                    }
                }
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                finishSelect();
                break;
            case R.id.search_btn:
                // Opens the search screen with request code 1; its result is forwarded by
                // onActivityResult.
                Intent intent = new Intent(this, ContactSearchActivity.class);
                intent.putExtra("channel", 1);
                startActivityForResult(intent, 1);
                break;
        }
    }

    // 处理选择号码
    private void finishSelect() {
        // Snapshot of the flagged contacts, taken on the UI thread before the worker starts.
        final List<ContactInfo> list = getSelectContacts();
        // With nothing selected, a one-button prompt is shown and the activity stays open.
        if (list.isEmpty()) {
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setContentText("请选择联系人！");
            dialog.setSingleButton(true);
            dialog.setOkText("确定");
            dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog d) {
                    d.dismiss();
                }
            });
            dialog.show();
        } else {
            final LoadDataDialogView loadingDialog = new LoadDataDialogView(this, "正在处理..");
            loadingDialog.show();
            // Phone lookups run on a worker thread while the processing dialog is shown.
            new Thread() {
                @Override
                public void run() {
                    final ArrayList<String> names = new ArrayList<>();
                    final ArrayList<String> ids = new ArrayList<>();
                    final ArrayList<String> phones = new ArrayList<>();
                    // Builds three parallel lists, so index i of names, ids and phones describes
                    // the same contact. Only each contact's first phone number is kept, and
                    // contacts with no number are left out of all three lists.
                    for (ContactInfo info : list) {
                        List<String> pList = ContactUtils.getPhonesById(getApplicationContext(), info.contactId);
                        if (pList != null && !pList.isEmpty()) {
                            ids.add(info.contactId);
                            names.add(info.displayName);
                            phones.add(pList.get(0));
                        }
                    }

                    // The dialog is dismissed, the result is set and the activity finishes on the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            Intent data = new Intent();
                            data.putExtra("names", names);
                            data.putExtra("ids", ids);
                            data.putExtra("phones", phones);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the search request (code 1) that carries data is passed
        // back unchanged as this activity's own result, closing the picker too; any other result
        // leaves the picker open.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
