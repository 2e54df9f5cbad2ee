/*
 * First level of the region picker. It lists top-level entries from the server, optionally
 * preceded by a row for the stored myLocal location. Tapping that row opens WeatherActivity
 * directly, and tapping any other row opens SelectCityActivity with the entry's code and name. As
 * in the other picker screens, getCity parses the reply on a worker thread and hands a new list to
 * handler, which appends it on the main thread after the local row. The "channel" extra only
 * changes the title, and "index" is forwarded to each next screen.
 */
package com.tallavex.blch.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
 * 省份选择
 */
public class SelectProvinceActivity extends BaseActivity {

	private SharedPreferences preferences;
	private TitleModule titleModule;

	private ListView listview;
	private FrameLayout weather_addcity_search_button;
	private String cityName;// 当前所在城市
	private String cityId;
	private String districtName;
	private boolean localFlag = false;// 列表首项是否为当前定位
	private MyAdapter adapter;
	private List<CityInfo> list;
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_select_city);
		init();
		getCity();
	}

	private void init() {
		int channel = 0;
		Bundle b = getIntent().getExtras();
		if (b != null) {
			channel = b.getInt("channel", 0);
		}
		String title = "添加城市";
		// channel 1 gives the screen the title for replacing a city; missing extras or any other
		// value keep the add title.
		if (channel == 1) {
			title = "替换城市";
		}
		titleModule = new TitleModule(this, title);
		preferences = getSharedPreferences(SharedPreferencesConfig.weather, Context.MODE_PRIVATE);
		index = getIntent().getIntExtra("index", -1);
		listview = (ListView) findViewById(R.id.weather_city_listview);
		weather_addcity_search_button = (FrameLayout) findViewById(R.id.weather_addcity_search_button);

		list = new ArrayList<CityInfo>();
		// The expected layout is cityId,cityName,districtName. split drops trailing empty strings,
		// so "id,CityA," yields 2 parts and adds no row, while "id,CityA,AreaB" yields 3 and adds
		// a row showing "AreaB".
		if (!TextUtils.isEmpty(sp.getString(SharedPreferencesConfig.myLocal, ""))) {
			String[] c = sp.getString(SharedPreferencesConfig.myLocal, "").split(",");
			if (c != null && c.length == 3) {
				cityName = c[1];
				districtName = c[2];
				cityId = c[0];
				// Only the name is set on this row; it has no code, so clicks on it are routed by
				// position instead.
				CityInfo info = new CityInfo();
				info.setCITYNAME(districtName);
				list.add(info);
				localFlag = true;
			}
		}

		// localFlag must be settled before this line, because it is copied into the adapter here.
		adapter = new MyAdapter(list, localFlag);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Server rows are appended after the local row, so position 0 is the location only
				// when localFlag is true; otherwise it is the first server entry.
				if (position == 0 && localFlag) {
					Intent intent = new Intent(SelectProvinceActivity.this, WeatherActivity.class);
					intent.putExtra("index", index);
					intent.putExtra("channel", 1);
					// Passes the stored string as it is, which has the same three-part form that
					// SelectAreaActivity builds, along with channel 1.
					intent.putExtra("weather", sp.getString(SharedPreferencesConfig.myLocal, ""));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(SelectProvinceActivity.this, SelectCityActivity.class);
					intent.putExtra("index", index);
					intent.putExtra("CITYCODE", list.get(position).getCITYCODE());
					intent.putExtra("CITYNAME", list.get(position).getCITYNAME());
					startActivity(intent);
				}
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
		ImageView weather_select_city_local_image;
	}

	private class MyAdapter extends BaseAdapter {

		private List<CityInfo> list;
		boolean localFlag;

		public MyAdapter(List<CityInfo> list, boolean localFlag) {
			this.list = list;
			this.localFlag = localFlag;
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
				convertView = LayoutInflater.from(SelectProvinceActivity.this).inflate(R.layout.weather_select_city_item, null);
				holder.weather_city_select_text = (TextView) convertView.findViewById(R.id.weather_city_select_text);
				holder.weather_city_select_right_image = (ImageView) convertView.findViewById(R.id.weather_city_select_right_image);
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
				// LEVEL 1 under this fixed parent code requests the top-level list; the codes of
				// its entries become the next screen's PARENTCODE.
				params.put("PARENTCODE", 100000);
				params.put("LEVEL", 1);
				HttpUtil util = new HttpUtil();
				util.send("http://app.example/appcity/get.do", params, "GET", new HttpCallBack() {
					@Override
					public void success(Object obj) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							int code = json.getInt("code");
							if (code == 0) {
								JSONArray data = json.getJSONArray("data");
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
								// Only a reply with code 0 is posted; other codes, exceptions and
								// fail leave just the local row, if there is one.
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
	 * Created on the main thread with the activity, so the appends to list and the refresh happen
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			List<CityInfo> getList = (List<CityInfo>) msg.obj;
			// Appended after any local row added in init, which keeps that row at position 0.
			for (int i = 0; i < getList.size(); i++)
				list.add(getList.get(i));
			adapter.notifyDataSetChanged();
		};
	};

}
