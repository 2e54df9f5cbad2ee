/*
 * Builds the settings menu as a list of ten icon-and-label rows and sends each tapped row to a
 * sub-page, a dialog or the exit flow. onCreate sets up the title bar and list, then setData pairs
 * imgsId and names by index into SettingData rows for SettingAdapter and installs a click listener
 * that switches on the row position. onResume recomputes the shared textSize and refreshes the
 * adapter, so getView applies the current size to every row, and the title gets its own size. The
 * exit row shows a confirm dialog that clears this package's preferred-activity defaults, may hand
 * the default SMS role back, and ends the app.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.set.share.ShareDialogView;
import com.tallavex.blch.sos.SosSettingActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity {

    private ListView setting_list;
    private SettingAdapter adapter;
    private TitleModule titleModule;
    private List<SettingData> mDatas;

    /**
     * imgsId and names are parallel arrays read with the same index; setData loops over
     * imgsId.length, so names must be at least as long, and the position switch below depends on
     * this exact order.
     */
    private int imgsId[] = {R.mipmap.setting_view, R.mipmap.table_setting, R.mipmap.system_setting, R.mipmap.setting_exit,
            R.mipmap.download_setting, R.mipmap.make_help, R.mipmap.yindao_liuchen, R.mipmap.share_image, R.mipmap.advice_back_image, R.mipmap.about_soft};
    private String names[] = {"外观设置", "桌面设置", "系统设置", "退出桌面", "下载管理", "紧急求助", "引导流程", "分享给好友", "意见反馈", "关于软件"};

    /**
     * Row label size in dip, set in onResume and read by getView for each row it binds.
     */
    private float textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_setting);
        titleModule = new TitleModule(this, "设置");
        // initView must run before setData, because setData sets the adapter and click listener on
        // the setting_list found there.
        initView();
        setData();
    }

    private void initView() {
        setting_list = (ListView) findViewById(R.id.setting_list);
    }

    private void setData() {
        mDatas = new ArrayList<>();
        for (int i = 0; i < imgsId.length; i++) {
            SettingData data = new SettingData();
            data.setSetImgId(imgsId[i]);
            data.setSetName(names[i]);
            mDatas.add(data);
        }
        adapter = new SettingAdapter(this, mDatas);
        setting_list.setAdapter(adapter);
        setting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the array order: 0 appearance, 1 desktop, 2 system, 3 exit, 4
                // downloads, 5 emergency help, 6 guide flow, 7 share, 8 feedback and 9 about; any
                // other value does nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(SettingsActivity.this, ViewSetActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent_table = new Intent(SettingsActivity.this, TableSettingActivity.class);
                        startActivity(intent_table);
                        break;
                    case 2:
                        startForactivity(SystemSetActivity.class);
                        break;
                    case 3:
                        final NormalDialog exitdialog = new NormalDialog(mContext);
                        exitdialog.setContentText("您确定要退出程序吗?");
                        exitdialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                            @Override
                            public void onOk(NormalDialog dialog) {
                                // Before leaving, the preferred-activity defaults are cleared and
                                // isDefaultLauncher is stored as false, so the saved flag matches
                                // the cleared state.
                                clearDefaultLauncher();
                                String defaultSmsApp = sp.getString(SharedPreferencesConfig.defaultSmsApp, "");
                                // Runs only on KitKat and later, where one default SMS app exists,
                                // and only when the stored app is not this package; it opens the
                                // system request to make the stored package the default again, and
                                // any failure is printed while the exit still goes on.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !defaultSmsApp.equals(mContext.getPackageName())) {
                                    try {
                                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsApp);
                                        SettingsActivity.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The app exit runs whether the SMS request was started, skipped
                                // or failed; the dialog is dismissed after it.
                                MyApplication.getInstance().exit();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(NormalDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        exitdialog.show();

                        break;
                    case 4:
                        startForactivity(DownLoadManagerActivity.class);
                        break;
                    case 5:
                        startForactivity(SosSettingActivity.class);
                        break;
                    case 6:
                        Intent goIntent = new Intent(mContext, TextSizeActivity.class);
                        // The guide row reuses TextSizeActivity and marks the launch with the
                        // boolean extra guide set to true.
                        goIntent.putExtra("guide", true);
                        startActivity(goIntent);
                        break;
                    case 7:
                        ShareDialogView shareDialog = new ShareDialogView(SettingsActivity.this, "", "");
                        shareDialog.show();
                        break;
                    case 8:
                        startForactivity(SuggestBackActivity.class);
                        break;
                    case 9:
                        startForactivity(AppAboutActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Opens the given activity class with an explicit intent and no extras, for the rows that need
     * nothing else.
     */
    private void startForactivity(Class cla) {
        Intent intent = new Intent(this, cla);
        startActivity(intent);
    }

    /**
     * Clears preferred-activity defaults for the fixed package name and commits isDefaultLauncher
     * false synchronously, so the flag is written before the app exits.
     */
    private void clearDefaultLauncher() {
        //清除默认桌面
        mContext.getPackageManager().clearPackagePreferredActivities("com.tallavex.blch");
        sp.edit().putBoolean(SharedPreferencesConfig.isDefaultLauncher, false).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so a size changed on another page shows on return;
        // notifyDataSetChanged makes the list rebind its rows through getView with the new value.
        textSize = Util.setMormalTextSize(this);
        adapter.notifyDataSetChanged();
        titleModule.title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setTitleTextSize(mContext));
    }

    /**
     * 数据适配器
     */
    public class SettingAdapter extends BaseAdapter {

        /**
         * The adapter keeps the activity's own mDatas list, so row count and contents follow that
         * list.
         */
        private LayoutInflater mInflater;
        private List<SettingData> mDatas;

        public SettingAdapter(Context context, List<SettingData> mDatas) {
            this.mDatas = mDatas;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the SettingData; the click listener uses
            // only the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // A recycled row carries its ViewHolder as a tag, so findViewById runs only when a row
            // is first inflated; each bind still resets image, text and size, because a recycled
            // view holds another row's values.
            if (convertView == null) {
                // Inflated with no parent, so the item layout's root layout attributes are not
                // applied from the XML.
                convertView = mInflater.inflate(R.layout.activity_setting_item, null, false);
                viewHolder = new ViewHolder();
                viewHolder.setting_img = (ImageView) convertView.findViewById(R.id.set_img);
                viewHolder.setting_text = (TextView) convertView.findViewById(R.id.set_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setting_img.setImageResource(mDatas.get(position).getSetImgId());
            viewHolder.setting_text.setText(mDatas.get(position).getSetName());
            viewHolder.setting_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            return convertView;
        }

        private class ViewHolder {
            private ImageView setting_img;
            private TextView setting_text;
        }
    }

}
