/*
 * Lets the user pick one of five text-size levels, numbered 1 to 5, and stores the choice as an
 * int under SharedPreferencesConfig.fontSize in the preferences object sp. Each pick also sets a
 * matching theme on the application object and marks the chosen row's toggle. onCreate runs init
 * before setListener, because init is where the views are looked up. When the starting intent has
 * a "guide" extra, the screen stays open after a pick and shows a next-step view that opens
 * SosSettingActivity; without that extra, any pick closes the screen.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.sos.SosSettingActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

/**
 * 文字大小
 * @effects 初始化页面，初始化监听
 */
public class TextSizeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each row layout takes the click for its level, and the toggle of the same name shows whether
	 * that level is the current one.
	 */
	private LinearLayout textsize_normal;   //正常
	private LinearLayout textsize_little_big;
	private LinearLayout textsize_big;
	private LinearLayout textsize_large_big;
	private LinearLayout textsize_max_big;
	private ToggleButton textsize_normal_image;
	private ToggleButton textsize_little_big_image;
	private ToggleButton textsize_big_image;
	private ToggleButton textsize_large_big_image;
	private ToggleButton textsize_max_big_image;
	
	/**
	 * Holds the level shown on screen; init and every pick overwrite it from the stored value.
	 */
	private int fontSize = 3;
	
	private TitleModule titleModule;
	
	private TextView textsize_guide_down;   //下一步

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast only works when mContext is an Activity.
		Util.setTranslucentStatus((Activity)mContext);
		setContentView(R.layout.activity_textsize);
		
		init();
		
		setListener();
	}

	
	/**
	 * 初始化数据及组件
	 * 
	 * @requires 无
	 * @effects 给部分组件set数据
	 */
	private void init() {
		titleModule = new TitleModule(this, "文字大小");
		// When no level has been stored yet, this returns 3, so the third toggle starts out
		// checked.
		fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
		textsize_normal_image = (ToggleButton)findViewById(R.id.textsize_normal_image);
		textsize_little_big_image = (ToggleButton)findViewById(R.id.textsize_little_big_image);
		textsize_big_image = (ToggleButton)findViewById(R.id.textsize_big_image);
		textsize_large_big_image = (ToggleButton)findViewById(R.id.textsize_large_big_image);
		textsize_max_big_image = (ToggleButton)findViewById(R.id.textsize_max_big_image);
		
		textsize_normal = (LinearLayout)findViewById(R.id.textsize_normal);
		textsize_little_big = (LinearLayout)findViewById(R.id.textsize_little_big);
		textsize_big = (LinearLayout)findViewById(R.id.textsize_big);
		textsize_large_big = (LinearLayout)findViewById(R.id.textsize_large_big);
		textsize_max_big = (LinearLayout)findViewById(R.id.textsize_max_big);
		textsize_guide_down = (TextView)findViewById(R.id.textsize_guide_down);
		// In guide mode, a second TitleModule is built with a step title, and the next-step view
		// is shown. Outside guide mode, that view is removed from the layout.
		if(getIntent().hasExtra("guide")){
			textsize_guide_down.setVisibility(View.VISIBLE);
			titleModule = new TitleModule(this, "1/3文字大小");
		}else{
			textsize_guide_down.setVisibility(View.GONE);
		}
		// Syncs the toggles with the stored level.
		changeImg(fontSize);
	}
	
	/**
	 * 设置监听
	 * 
	 * @requires 无
	 * @effects 给组件设置监听
	 */
	private void setListener() {
		textsize_normal.setOnClickListener(this);
		textsize_little_big.setOnClickListener(this);
		textsize_big.setOnClickListener(this);
		textsize_large_big.setOnClickListener(this);
		textsize_max_big.setOnClickListener(this);
		textsize_guide_down.setOnClickListener(this);
	}
	
	/**
	 * For a level from 1 to 5, checks exactly one toggle and unchecks the other four. Any other
	 * value leaves all five toggles as they were.
	 */
	private void changeImg(int fontSize){
		switch (fontSize) {
		case 1:
			textsize_normal_image.setChecked(true);
			textsize_little_big_image.setChecked(false);
			textsize_big_image.setChecked(false);
			textsize_large_big_image.setChecked(false);
			textsize_max_big_image.setChecked(false);
			break;
		case 2:
			textsize_little_big_image.setChecked(true);
			textsize_normal_image.setChecked(false);
			textsize_big_image.setChecked(false);
			textsize_large_big_image.setChecked(false);
			textsize_max_big_image.setChecked(false);
			break;
		case 3:
			textsize_normal_image.setChecked(false);
			textsize_little_big_image.setChecked(false);
			textsize_big_image.setChecked(true);
			textsize_large_big_image.setChecked(false);
			textsize_max_big_image.setChecked(false);
			break;
		case 4:
			textsize_normal_image.setChecked(false);
			textsize_little_big_image.setChecked(false);
			textsize_big_image.setChecked(false);
			textsize_large_big_image.setChecked(true);
			textsize_max_big_image.setChecked(false);
			break;
		case 5:
			textsize_normal_image.setChecked(false);
			textsize_little_big_image.setChecked(false);
			textsize_big_image.setChecked(false);
			textsize_large_big_image.setChecked(false);
			textsize_max_big_image.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textsize_normal:   //标准
			// commit writes the value before the next line reads it back. Here the read returns 1,
			// so changeImg(1) checks only the normal toggle. The four cases after this one follow
			// the same steps with levels 2 to 5 and their own themes.
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 1).commit();
			getApplication().setTheme(R.style.MinLittleTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			// Outside guide mode a pick ends the screen. In guide mode the user stays here and
			// moves on through the next-step view.
			if(!getIntent().hasExtra("guide")){
				finish();
			}
			break;
		case R.id.textsize_little_big:   //较大
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 2).commit();
			getApplication().setTheme(R.style.LittleTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			if(!getIntent().hasExtra("guide")){
				finish();
			}
			break;
		case R.id.textsize_big:   //超大
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 3).commit();
			getApplication().setTheme(R.style.NormalTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			if(!getIntent().hasExtra("guide")){
				finish();
			}
			break;
		case R.id.textsize_large_big:   //巨大
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 4).commit();
			getApplication().setTheme(R.style.BigTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			if(!getIntent().hasExtra("guide")){
				finish();
			}
			break;
		case R.id.textsize_max_big:   //特大
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 5).commit();
			getApplication().setTheme(R.style.MaxBigTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			if(!getIntent().hasExtra("guide")){
				finish();
			}
			break;
		case R.id.textsize_guide_down:
			Intent intent = new Intent(mContext, SosSettingActivity.class);
			// Passes the guide flag on to the next screen, using true when the intent holds no
			// boolean under that key.
			intent.putExtra("guide", getIntent().getBooleanExtra("guide", true));
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back into view, so the next-step text picks up the size
		// that Util returns at that moment, in dip units.
		textsize_guide_down.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Util.setMormalTextSize(mContext));
	}
	
}
