/*
 * Second level of the region picker. It lists the entries under the code in the CITYCODE extra and
 * opens SelectAreaActivity for the tapped one, while the search button opens SearchCityActivity.
 * getCity fetches on a background thread, and its callback builds a separate list and posts it to
 * handler. The handler appends that list to the adapter's list on the main thread and refreshes
 * the view. The "index" extra from the caller is forwarded to whichever screen opens next.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * 城市选择
 */
public class SelectCityActivity extends BaseActivity {

	private SharedPreferences preferences;
	private TitleModule titleModule;

	private ListView listview;
	private FrameLayout weather_addcity_search_button;

	private MyAdapter adapter;
	private List<CityInfo> list;
	private int CITYCODE;
	private String CITYNAME;
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_select_city);
		init();
		getCity();
	}

	private void init() {
		index = getIntent().getIntExtra("index", -1);
		// -1 when the caller gives no CITYCODE; the value is sent to the server as PARENTCODE
		// unchanged.
		CITYCODE = getIntent().getIntExtra("CITYCODE", -1);
		CITYNAME = getIntent().getStringExtra("CITYNAME");
		titleModule = new TitleModule(this, CITYNAME);
		preferences = getSharedPreferences(SharedPreferencesConfig.weather, Context.MODE_PRIVATE);
		listview = (ListView) findViewById(R.id.weather_city_listview);
		weather_addcity_search_button = (FrameLayout) findViewById(R.id.weather_addcity_search_button);
		list = new ArrayList<CityInfo>();
		// The adapter and the activity share one list instance; handler appends to it rather than
		// replacing it.
		adapter = new MyAdapter(list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This screen stays open, so back returns here from the area list; the area
				// screen's CLEAR_TOP start of WeatherActivity is what can remove it.
				Intent intent = new Intent(SelectCityActivity.this, SelectAreaActivity.class);
				intent.putExtra("index", index);
				// The tapped entry's code and name become the area screen's parent code and title.
				intent.putExtra("CITYCODE", list.get(position).getCITYCODE());
				intent.putExtra("CITYNAME", list.get(position).getCITYNAME());
				startActivity(intent);
			}
		});
		weather_addcity_search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchCityActivity.class);
				intent.putExtra("index", index);
				startActivity(intent);
			}
		});
	}

	class ViewHolder {
		TextView weather_city_select_text;
		ImageView weather_city_select_right_image;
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.weather_select_city_item, null);
				holder.weather_city_select_text = (TextView) convertView.findViewById(R.id.weather_city_select_text);
				holder.weather_city_select_right_image = (ImageView) convertView.findViewById(R.id.weather_city_select_right_image);
				// Hidden only when a row is first inflated; recycled rows come from this adapter
				// and stay hidden.
				holder.weather_city_select_right_image.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.weather_city_select_text.setText(list.get(position).getCITYNAME());
			return convertView;
		}

	}

	private void getCity() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("PARENTCODE", CITYCODE);
				// LEVEL 2 asks for the entries one level below the parent chosen on the previous
				// screen.
				params.put("LEVEL", 2);
				HttpUtil util = new HttpUtil();
				util.send("http://app.example/appcity/get.do", params, "GET", new HttpCallBack() {
					@Override
					public void success(Object obj) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							int code = json.getInt("code");
							if (code == 0) {
								JSONArray data = json.getJSONArray("data");
								// Parsed into a local list on the worker thread; the field list is
								// changed only by handler on the main thread.
								List<CityInfo> list = new ArrayList<CityInfo>();
								for (int i = 0; i < data.length(); i++) {
									CityInfo info = new CityInfo();
									JSONObject dataItem = (JSONObject) data.get(i);
									// getString and getInt throw when a key is missing, so one bad
									// item sends the whole reply into the catch and nothing is
									// shown.
									info.setCITYNAME(dataItem.getString("CITYNAME"));
									info.setCITYCODE(dataItem.getInt("CITYCODE"));
									info.setLEVELTYPE(dataItem.getInt("LEVELTYPE"));
									info.setPARENTCODE(dataItem.getInt("PARENTCODE"));
									info.setWeatherCode(dataItem.getString("WEATHER_CITYCODE"));
									list.add(info);
								}
								Message msg = handler.obtainMessage();
								msg.obj = list;
								// Sent only when code is 0; fail does nothing, so an error leaves
								// the list empty.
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
	 * The field initializer runs on the main thread during construction, which binds this Handler
	 * to the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			List<CityInfo> getList = (List<CityInfo>) msg.obj;
			// Appends rather than replaces; the list starts empty, so a single reply fills it
			// once.
			for (int i = 0; i < getList.size(); i++)
				list.add(getList.get(i));
			adapter.notifyDataSetChanged();
		};
	};

}
