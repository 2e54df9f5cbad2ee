/*
 * Lets the user remove saved weather cities and choose whether the local city label is shown. init
 * reads up to three saved city strings from the weather preferences into list and puts the
 * matching key name into cityList at the same index, so the two lists must stay in step. Each
 * saved string is comma separated, with its first field used as a city id and its third as the
 * display name. A confirmed delete removes the preference key and the DAO row, then drops the
 * entry from both lists. The back button and the back key both return to WeatherActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.tallavex.blch.weather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.SwitchToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 移除地区
 */
public class RemoveAreaActivity extends BaseActivity {
    private TitleModule titleModule;
    private TextView weather_delete_local_area;
    private SwitchToggleButton weather_delete_set;
    private ListView weather_delete_listview;
    /**
     * Weather preference file that holds the toggle state and the saved city strings; the location
     * string is read through sp instead.
     */
    private SharedPreferences preferences;
    /**
     * Saved city strings in display order; the entry at index 0 cannot be deleted.
     */
    private List<String> list;
    private MyAdapter adapter;
    /**
     * Preference key name for each entry of list, at the same index.
     */
    private List<String> cityList;
    private WeatherInfoDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_weather_area);
        init();
        setListener();
    }

    private void init() {
        titleModule = new TitleModule(this, "移除城市");

        dao = new WeatherInfoDao(mContext);

        preferences = getSharedPreferences(SharedPreferencesConfig.weather, MODE_PRIVATE);

        weather_delete_local_area = (TextView) findViewById(R.id.weather_delete_local_area);

        weather_delete_set = (SwitchToggleButton) findViewById(R.id.weather_delete_set);

        weather_delete_listview = (ListView) findViewById(R.id.weather_delete_listview);

        // Defaults to true, so the local label shows until the user turns it off. The location
        // string must split into exactly three comma fields, and the third is shown; an empty
        // string or one with another field count leaves the label's text and visibility unchanged.
        if (preferences.getBoolean(SharedPreferencesConfig.isShowDeleteLocalCity, true)) {
            weather_delete_set.setChecked(true);
            String local = sp.getString(SharedPreferencesConfig.myLocal, "");
            if (!TextUtils.isEmpty(local)) {
                String[] localArray = local.split(",");
                if (localArray != null && localArray.length == 3) {
                    weather_delete_local_area.setText(localArray[2]);
                    weather_delete_local_area.setVisibility(View.VISIBLE);
                }
            }
        } else {
            weather_delete_set.setChecked(false);
            weather_delete_local_area.setVisibility(View.GONE);
        }

        list = new ArrayList<String>();
        cityList = new ArrayList<String>();

        // Keys are checked in order and empty ones skipped, so positions shift. For example, with
        // only weather0 and weather2 saved, list has 2 entries and cityList is weather0, weather2.
        if (!TextUtils.isEmpty(preferences.getString(SharedPreferencesConfig.weather0, ""))) {
            list.add(preferences.getString(SharedPreferencesConfig.weather0, ""));
            cityList.add("weather0");
        }
        if (!TextUtils.isEmpty(preferences.getString(SharedPreferencesConfig.weather1, ""))) {
            list.add(preferences.getString(SharedPreferencesConfig.weather1, ""));
            cityList.add("weather1");
        }
        if (!TextUtils.isEmpty(preferences.getString(SharedPreferencesConfig.weather2, ""))) {
            list.add(preferences.getString(SharedPreferencesConfig.weather2, ""));
            cityList.add("weather2");
        }
        adapter = new MyAdapter(list);
        weather_delete_listview.setAdapter(adapter);

        // If WeatherActivity is already in the task, CLEAR_TOP closes the activities above it,
        // this one included, so it comes back to the top.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoveAreaActivity.this, WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void setListener() {
        weather_delete_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The choice is committed at once so that init reads it next time; turning it on
                // re-reads the location string with the same three-field rule as init.
                if (isChecked) {
                    preferences.edit().putBoolean(SharedPreferencesConfig.isShowDeleteLocalCity, true).commit();
                    String local = sp.getString(SharedPreferencesConfig.myLocal, "");
                    if (!TextUtils.isEmpty(local)) {
                        String[] localArray = local.split(",");
                        if (localArray != null && localArray.length == 3) {
                            weather_delete_local_area.setVisibility(View.VISIBLE);
                            weather_delete_local_area.setText(localArray[2]);
                        }
                    }
                } else {
                    preferences.edit().putBoolean(SharedPreferencesConfig.isShowDeleteLocalCity, false).commit();
                    weather_delete_local_area.setVisibility(View.GONE);
                }
            }
        });
        weather_delete_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new ActionSheetDialog(RemoveAreaActivity.this).builder().addSheetItem("确认删除",
                        ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // position is captured from the row click and read when the sheet
                                // item is tapped; the first row is refused with a toast.
                                if (position != 0) {

                                    // The preference key is removed first, then the first comma
                                    // field of the saved string is passed to the DAO as the city
                                    // id.
                                    String s = cityList.get(position);
                                    preferences.edit().remove(s).commit();
                                    String cityId = list.get(position).split(",")[0];
                                    String s1 = list.get(position).split(",")[1];
                                    dao.delete(cityId);
                                    // Both lists drop the same index, so each remaining string
                                    // still pairs with its key; the adapter holds this same list
                                    // object, so the refresh shows it without the entry.
                                    list.remove(position);
                                    cityList.remove(position);
                                    adapter.notifyDataSetChanged();

                                } else {
                                    Util.showToast(mContext, "不能删除定位城市");
                                }
                            }
                        }).show();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key does the same as the back button instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, WeatherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Displays the list passed in, which is the same object the activity edits.
     */
    private class MyAdapter extends BaseAdapter {
        private List<String> list;

        public MyAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.weather_delete_list_item, null);
                viewHolder.weather_delete_item_areaname = (TextView) convertView.findViewById(R.id.weather_delete_item_areaname);
                viewHolder.weather_delete_item_areaimage = (ImageView) convertView.findViewById(R.id.weather_delete_item_areaimage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row name is the third comma field; a non-empty string with fewer than three
            // fields throws here.
            if (!TextUtils.isEmpty(list.get(position))) {
                String[] s = list.get(position).split(",");
                String name = s[2];
                String s1 = s[0];
                viewHolder.weather_delete_item_areaname.setText(name);
            }

            // The first row cannot be deleted, so its delete icon is hidden.
            if (position == 0) {
                viewHolder.weather_delete_item_areaimage.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Cached in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView weather_delete_item_areaname;
        ImageView weather_delete_item_areaimage;
    }
}
