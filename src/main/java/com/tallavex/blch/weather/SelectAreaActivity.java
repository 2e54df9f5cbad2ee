/*
 * Shows the third level of a region picker. It lists the entries under the code in the CITYCODE
 * extra and, on a tap, sends the chosen entry to WeatherActivity. onCreate wires the list view to
 * an adapter over the field list, then getCity fetches entries on a new thread. The network
 * callback parses the reply into a separate list and posts it to handler, which appends it to the
 * shared list on the main thread and refreshes the adapter. The "index" extra is passed on
 * unchanged and defaults to -1.
 */
package com.tallavex.blch.weather;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.network.HttpCallBack;
import com.tallavex.blch.network.HttpUtil;
import com.tallavex.blch.util.TitleModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市/区县选择
 */
public class SelectAreaActivity extends BaseActivity {

	private SharedPreferences preferences;
	private TitleModule titleModule;

	private ListView weather_area_listview;
	/**
	 * Parent code from the previous screen, sent as PARENTCODE; -1 when the extra is missing.
	 */
	private int CITYCODE;
	/**
	 * Name of the parent entry, used as the screen title and as the middle part of the weather
	 * string.
	 */
	private String CITYNAME;
	private MyAdapter adapter;
	private List<CityInfo> list;
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_select_area);
		init();
		getCity();
	}

	private void init() {
		weather_area_listview = (ListView) findViewById(R.id.weather_area_listview);
		preferences = getSharedPreferences(SharedPreferencesConfig.weather, Context.MODE_PRIVATE);
		index = getIntent().getIntExtra("index", -1);
		CITYCODE = getIntent().getIntExtra("CITYCODE", -1);
		CITYNAME = getIntent().getStringExtra("CITYNAME");
		titleModule = new TitleModule(this, CITYNAME);
		list = new ArrayList<CityInfo>();
		// The adapter holds this same list instance, so items that handler appends later show up
		// after notifyDataSetChanged.
		adapter = new MyAdapter(list);
		weather_area_listview.setAdapter(adapter);
		weather_area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String cityName = list.get(position).getCITYNAME();
				String cityId = list.get(position).getWeatherCode();
				Intent intent = new Intent(SelectAreaActivity.this, WeatherActivity.class);
				intent.putExtra("index", index);
				// Builds "weatherCode,parentName,clickedName", for example "w1,CityA,AreaB", the
				// same three-part comma layout that SelectProvinceActivity splits from its myLocal
				// value into cityId, cityName and districtName.
				intent.putExtra("weather", cityId + "," + CITYNAME + "," + cityName);
				// With CLEAR_TOP, a WeatherActivity already in the task is brought forward and the
				// screens above it are removed, including the earlier picker screens that did not
				// finish themselves; finish then closes this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	class ViewHolder {
		TextView weather_area_select_text;
	}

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
			ViewHolder holder;
			// Inflate and look up the text view only for a new row; a recycled row carries its
			// ViewHolder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SelectAreaActivity.this).inflate(R.layout.weather_select_area_item, null);
				holder.weather_area_select_text = (TextView) convertView.findViewById(R.id.weather_area_select_text);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.weather_area_select_text.setText(list.get(position).getCITYNAME());
			return convertView;
		}

	}

	private void getCity() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				// LEVEL 3 with the parent's code asks for the entries under the chosen city; the
				// province and city screens send levels 1 and 2.
				params.put("PARENTCODE", CITYCODE);
				params.put("LEVEL", 3);
				HttpUtil util = new HttpUtil();
				util.send("http://app.example/appcity/get.do", params, "GET", new HttpCallBack() {
					@Override
					public void success(Object obj) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							int code = json.getInt("code");
							if (code == 0) {
								JSONArray data = json.getJSONArray("data");
								// A local list is filled on the worker thread and shadows the
								// field, so the adapter's list is never touched off the main
								// thread.
								List<CityInfo> list = new ArrayList<CityInfo>();
								for (int i = 0; i < data.length(); i++) {
									CityInfo info = new CityInfo();
									JSONObject dataItem = (JSONObject) data.get(i);
									info.setCITYNAME(dataItem.getString("CITYNAME"));
									info.setCITYCODE(dataItem.getInt("CITYCODE"));
									info.setLEVELTYPE(dataItem.getInt("LEVELTYPE"));
									info.setPARENTCODE(dataItem.getInt("PARENTCODE"));
									info.setWeatherCode(dataItem.getString("WEATHER_CITYCODE"));
									list.add(info);
								}
								// Only a reply whose code is 0 reaches the handler; other codes,
								// parse errors and fail leave the list empty.
								Message msg = handler.obtainMessage();
								msg.obj = list;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(Object obj) {
					}
				});
			}
		}).start();
	}

	/**
	 * Created during activity construction on the main thread, so it is bound to the main looper
	 * and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			List<CityInfo> getList = (List<CityInfo>) msg.obj;
			for (int i = 0; i < getList.size(); i++)
				list.add(getList.get(i));
			adapter.notifyDataSetChanged();
		};
	};

}
