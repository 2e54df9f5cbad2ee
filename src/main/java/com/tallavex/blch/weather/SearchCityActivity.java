/*
 * Searches cities by name through a remote service and hands the picked one to WeatherActivity.
 * The button checks the typed name, then getSearchArea runs an HTTP GET on a new thread. Its
 * callback parses the results and sends them to handler, which runs on the main thread and is the
 * only place that replaces the list the adapter shows. Picking a row sends back the index this
 * activity was launched with, together with a comma string built from the city.
 */
package com.tallavex.blch.weather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.network.HttpCallBack;
import com.tallavex.blch.network.HttpUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.view.NormalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索城市
 */
public class SearchCityActivity extends BaseActivity {
    private List<CityInfo> list;
    private TitleModule titleModule;
    private ListView weather_search_listview;
    private EditText weather_search_edittext;
    private TextView weather_search_button;
    private MyAdapter adapter;
    private SharedPreferences preferences;
    /**
     * Slot index read from the launching intent, -1 when absent, and passed back unchanged when a
     * city is picked.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_search);
        init();
        setListener();
    }

    private void init() {
        preferences = getSharedPreferences(SharedPreferencesConfig.weather, MODE_PRIVATE);
        titleModule = new TitleModule(this, "搜索地区");
        index = getIntent().getIntExtra("index", -1);

        weather_search_listview = (ListView) findViewById(R.id.weather_search_listview);

        weather_search_edittext = (EditText) findViewById(R.id.weather_search_edittext);

        weather_search_button = (TextView) findViewById(R.id.weather_search_button);

        list = new ArrayList<CityInfo>();
        adapter = new MyAdapter(list);
        weather_search_listview.setAdapter(adapter);
    }

    private void setListener() {
        weather_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty and shows the
                // prompt dialog instead of searching.
                String name = weather_search_edittext.getText().toString().trim();
                if ("".equals(name)) {
                    NormalDialog normalDialog = new NormalDialog(mContext);
                    normalDialog.setContentText("请输入地名！");
                    normalDialog.setSingleButton(true);
                    normalDialog.setOkText("确定");
                    normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog normalDialog) {
                            normalDialog.dismiss();
                        }
                    });
                    normalDialog.show();
                } else {
                    getSearchArea(name);
                }
            }
        });
        weather_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // list is the field the adapter draws from, so position matches the row shown.
                CityInfo cityInfo = list.get(position);
                String cityName = cityInfo.getCITYNAME();
                String cityId = cityInfo.getWeatherCode();

                Intent intent = new Intent(SearchCityActivity.this, WeatherActivity.class);
                intent.putExtra("index", index);
                // Builds a comma string with the weather code first and the city name in the
                // second and third fields, the same layout RemoveAreaActivity splits.
                intent.putExtra("weather", cityId + "," + cityName + "," + cityName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * its messages run there and may update views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // These rows replace the previous search results.
                    List<CityInfo> getList = (List<CityInfo>) msg.obj;
                    list.clear();
                    for (int i = 0; i < getList.size(); i++) {
                        list.add(getList.get(i));
                    }
                    // An empty result still clears the old rows, then shows a not-found toast.
                    if (list.size() == 0) {
                        Toast.makeText(mContext, "暂未搜索到该城市", Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 1:
                    // The failure text that fail stored in the Bundle is shown as a toast.
                    String data = msg.getData().getString("data");
                    Toast.makeText(SearchCityActivity.this, data, Toast.LENGTH_SHORT).show();
                    break;

            }
        }

        ;
    };

    /**
     * 获取搜索地区
     */
    private void getSearchArea(final String cityName) {
        // Each search starts its own thread; results reach the screen only through handler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("name", cityName);
                HttpUtil httpUtil = new HttpUtil();
                String url = "http://app.example/appcity/getDistrict.do";
                httpUtil.send(url, params, "GET", new HttpCallBack() {
                    @Override
                    public void success(Object obj) {
                        if (obj != null) {
                            try {
                                // The local list declared below shadows the activity's list, the
                                // one the adapter shows, which only the handler changes.
                                JSONObject jsonObject = new JSONObject(obj.toString());
                                // Expects an object whose data field is an array of city objects;
                                // a missing key or wrong type throws, is printed, and no message
                                // is sent, so the previous results stay on screen.
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                List<CityInfo> list = new ArrayList<CityInfo>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    CityInfo info = new CityInfo();
                                    JSONObject object = (JSONObject) dataArray.get(i);
                                    info.setCITYNAME(object.getString("CITYNAME"));
                                    info.setCITYCODE(object.getInt("CITYCODE"));
                                    // Kept apart from CITYCODE; this is the value used as the id
                                    // when a row is picked.
                                    info.setWeatherCode(object.getString("WEATHER_CITYCODE"));
                                    list.add(info);
                                }
                                // obtainMessage takes a Message from the pool with handler already
                                // set as its target.
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = list;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void fail(Object obj) {

                        // The failure text goes into a Bundle under the key data, where case 1
                        // reads it.
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putString("data", obj.toString());
                        msg.setData(b);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the same list object that handler refills.
     */
    private class MyAdapter extends BaseAdapter {
        private List<CityInfo> list;

        public MyAdapter(List<CityInfo> list) {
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
                convertView = LayoutInflater.from(SearchCityActivity.this).inflate(R.layout.weather_select_area_item, null);
                viewHolder.weather_area_select_text = (TextView) convertView.findViewById(R.id.weather_area_select_text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each row shows only the city name.
            viewHolder.weather_area_select_text.setText(list.get(position).getCITYNAME());

            return convertView;
        }
    }

    class ViewHolder {
        TextView weather_area_select_text;
        ImageView weather_select_city_local_image;
    }
}
