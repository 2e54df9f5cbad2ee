/*
 * Shows a two-entry appearance settings list. The names in viewSet become SettingData rows once in
 * onCreate, and each onResume builds a new adapter over them and sets the title. Tapping the first
 * row opens the text size screen, and tapping the second opens MainActivity with ifGuide set to
 * true.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.adapter.ViewSetAdapter;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ViewSetActivity  extends BaseActivity {
	
	/**
	 * The click handler maps positions 0 and 1 to these entries in this order, so reordering them
	 * requires changing the switch too.
	 */
	private String [] viewSet = {"文字大小","新手引导"};
	private List<SettingData> mDatas;
	private ViewSetAdapter adapter;
	private TitleModule titleModule;
	
	private ListView view_set_list;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.view_set);
		init();
		setDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and replaces the adapter and its click listener; it relies on
		// mDatas built in onCreate, which always runs before the first onResume.
		setAdapter();
		titleModule = new TitleModule(this, "外观设置");
	}
	
	/**
	 * 获取控件对象
	 */
	private void init(){
		view_set_list = (ListView) findViewById(R.id.view_set_list);
	}
	
	/**
	 * 设置Adapter所需数据
	 */
	private void setDatas(){
		mDatas = new ArrayList<SettingData>();
		for (int i = 0; i < viewSet.length; i++) {
			SettingData data = new SettingData();
			data.setSetName(viewSet[i]);
			mDatas.add(data);
		}
	}
	
	private void setAdapter(){
		adapter = new ViewSetAdapter(ViewSetActivity.this, mDatas);
		view_set_list.setAdapter(adapter);
		view_set_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions other than 0 and 1 are ignored.
				switch (position) {
				case 0:
					startActivity(new Intent(ViewSetActivity.this,TextSizeActivity.class));
					break;
				case 1:
					Intent intent = new Intent(ViewSetActivity.this,MainActivity.class);
					intent.putExtra("ifGuide",true);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
}
