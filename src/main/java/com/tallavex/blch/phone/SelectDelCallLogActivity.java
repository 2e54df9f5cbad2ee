/*
 * Screen for choosing call-log entries and deleting them. The log loads on a background thread at
 * every onResume and is placed into logList and the adapter together on the UI thread. Row taps
 * toggle CallLogInfo.isSelect, the title's right text selects or clears every row, and
 * updateSelectCount keeps the delete label and select-all state in step. Deleting asks for
 * confirmation, runs CallLogUtils.deleteCallLogs off the UI thread behind a progress dialog, and
 * on success resets the labels and reloads.
 */
package com.tallavex.blch.phone;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.phone.adapter.CallLogAdapter;
import com.tallavex.blch.phone.bean.CallLogInfo;
import com.tallavex.blch.phone.utils.CallLogUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectDelCallLogActivity extends BaseActivity{

    private final static String TAG = "CallLogActivity";

    @BindView(R.id.list)
    ListView listView;

    @BindView(R.id.nodata)
    TextView nodataView;

    @BindView(R.id.llDeleteContact)
    LinearLayout llDeleteContact;

    @BindView(R.id.tvNum)
    TextView tvDeleteNum;

    private LoadDataDialogView loadDataDialogView;
    private TitleModule titleModule;
    private List<CallLogInfo> logList = new ArrayList<>();

    private CallLogAdapter adapter;
    /**
     * True when every row is selected. updateSelectCount recomputes it from the selections, and
     * selectAllOrCancel flips it.
     */
    private boolean isSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(((Activity) mContext));
        setContentView(R.layout.activity_select_del_call_log);

        ButterKnife.bind(this);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        titleModule = new TitleModule(this, "选择删除");
        titleModule.setRightTextVisible(true);
        titleModule.setRightTextColor(Color.WHITE);

        adapter = new CallLogAdapter(this);
        adapter.setStyle(1);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectAllOrCancel();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CallLogInfo info = logList.get(position);
                info.isSelect = !info.isSelect;
                // Only the tapped row's icon is changed directly, so the whole list is not redrawn
                // for a single toggle.
                ImageView check = (ImageView) view.findViewById(R.id.imgCall);
                check.setImageResource(info.isSelect ?
                        R.mipmap.yinmei_callrec_delete1_03 : R.mipmap.yinmei_callrec_delete1_06);
                updateSelectCount();
            }
        });

        llDeleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                delete();
            }
        });
    }

    private void initData() {
        new Thread() {
            public void run() {
                // The query runs off the UI thread. logList is replaced only in the posted update,
                // together with the adapter, so taps always index the rows that are shown.
                final List<CallLogInfo> list = CallLogUtils.getCallLogs(getApplicationContext());

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Skips view updates once the activity is finishing, since the query may
                        // finish after the screen closes.
                        if (!isFinishing()) {
                            logList = list;
                            adapter.setList(logList);
                            nodataView.setVisibility(logList.isEmpty() ?
                                    View.VISIBLE : View.GONE);
                            // Select-all and the delete bar are hidden when there are no entries,
                            // so neither can act on an empty list.
                            titleModule.setRightTextVisible(!logList.isEmpty());
                            llDeleteContact.setVisibility(!logList.isEmpty() ?
                                    View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    private void selectAllOrCancel() {
        // With no entries this does nothing, so the toggle state cannot change on an empty list.
        if (!logList.isEmpty()) {
            isSelectAll = !isSelectAll;
            for (CallLogInfo info : logList) {
                info.isSelect = isSelectAll;
            }
            updateSelectCount();
            // Re-setting the list redraws every row so all check icons match the new state.
            adapter.setList(logList);
        }
    }

    private void updateSelectCount() {
        int count = getSelectList().size();
        if (count == 0) {
            tvDeleteNum.setText("删除");
        } else {
            tvDeleteNum.setText("删除(" + count + ")");
        }
        // For example, with 5 rows and all 5 selected the label reads "删除(5)" and the title "取消";
        // clearing one gives "删除(4)" and "全选", and isSelectAll follows.
        if (count == logList.size()) {
            titleModule.setRightText("取消");
            isSelectAll = true;
        } else {
            titleModule.setRightText("全选");
            isSelectAll = false;
        }
    }

    /**
     * Builds a fresh list on each call by scanning every entry, so counts always come from the
     * current isSelect values.
     */
    private List<CallLogInfo> getSelectList() {
        List<CallLogInfo> list = new ArrayList<>();
        for (CallLogInfo info : logList) {
            if (info.isSelect) {
                list.add(info);
            }
        }
        return list;
    }

    private void delete() {
        // The selection is captured when delete is tapped; the background thread deletes exactly
        // these entries.
        final List<CallLogInfo> selectList = getSelectList();
        // With nothing selected, only a notice is shown and nothing is deleted.
        if (selectList.isEmpty()) {
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setContentText("请选择要删除的选项！");
            dialog.setSingleButton(true);
            dialog.setOkText("确定");
            dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setContentText("是否删除" + selectList.size() + "个记录?");
            dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                    loadDataDialogView = new LoadDataDialogView(
                            SelectDelCallLogActivity.this, "正在删除..");
                    loadDataDialogView.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the UI thread; the returned flag picks the success or
                            // failure toast.
                            final boolean suc = CallLogUtils.deleteCallLogs(getApplicationContext(), selectList);

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // On failure the progress dialog closes but the list and its
                                    // selections stay as they were.
                                    if (!isFinishing()) {
                                        loadDataDialogView.dismiss();
                                        if(suc) {
                                            Util.showToast(SelectDelCallLogActivity.this,"删除成功");
                                            resetView();
                                        } else {
                                            Util.showToast(SelectDelCallLogActivity.this,"删除失败");
                                        }
                                    }
                                }
                            });

                        }
                    }).start();
                }

                @Override
                public void onCancel(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Resets the label, title text and select-all flag, then reloads, so the deleted entries
     * disappear from the list.
     */
    private void resetView() {
        tvDeleteNum.setText("删除");
        titleModule.setRightText("全选");
        isSelectAll = false;
        initData();
    }
}
