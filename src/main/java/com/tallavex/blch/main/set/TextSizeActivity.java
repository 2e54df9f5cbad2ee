/*
 * Lets the user pick one of five text size levels, stored as an integer from 1 to 5 in shared
 * preferences. init restores the saved level, defaulting to 3, and checks the matching toggle
 * through changeImg. A click on a level row commits that level, applies the matching theme to the
 * application, reads the value back and refreshes the toggles. Outside the setup guide the screen
 * then broadcasts TEXT_SIZE_CHANGE_ACTION and closes. Inside the guide, marked by a "guide" extra,
 * it stays open, and a next button leads to the SOS settings screen.
 */
package com.tallavex.blch.main.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tallavex.blch.R;
import com.tallavex.blch.main.activity.BaseActivity;
import com.tallavex.blch.main.common.SharedPreferencesConfig;
import com.tallavex.blch.main.sos.SosSettingActivity;
import com.tallavex.blch.main.util.TitleModule;
import com.tallavex.blch.main.util.Util;

public class TextSizeActivity extends BaseActivity implements View.OnClickListener {
	
	private TitleModule titleModule;
	
	private int fontSize=3;//1：极小	2：比较小  3:小、4：大、5：超大
	
	/**
	 * Action of the broadcast sent after a level is chosen outside the guide. Receivers must
	 * register this exact string to learn that the saved size changed.
	 */
	public static final String TEXT_SIZE_CHANGE_ACTION="com.tallavex.blch.textSizeChangeAction";
	
	/**
	 * Only changeImg sets these toggles. Click listeners are registered on the row layouts below,
	 * not on the toggles.
	 */
	private ToggleButton textsize_normal_image;
	private ToggleButton textsize_little_big_image;
	private ToggleButton textsize_big_image;
	private ToggleButton textsize_large_big_image;
	private ToggleButton textsize_max_big_image;
	private LinearLayout textsize_normal;
	private LinearLayout textsize_little_big;
	private LinearLayout textsize_big;
	private LinearLayout textsize_large_big;
	private LinearLayout textsize_max_big;

    private TextView textsize_guide_down;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_textsize);
		init();
		setListener();
	}

	private void init(){
		titleModule = new TitleModule(this, "文字大小");
		// Falls back to level 3 when no size has been saved yet.
		fontSize=sp.getInt(SharedPreferencesConfig.fontSize, 3);
		
		textsize_normal_image = (ToggleButton) findViewById(R.id.textsize_normal_image);
		textsize_little_big_image = (ToggleButton) findViewById(R.id.textsize_little_big_image);
		textsize_big_image = (ToggleButton) findViewById(R.id.textsize_big_image);
		textsize_large_big_image = (ToggleButton) findViewById(R.id.textsize_large_big_image);
		textsize_max_big_image = (ToggleButton) findViewById(R.id.textsize_max_big_image);
		textsize_normal = (LinearLayout) findViewById(R.id.textsize_normal);
		textsize_little_big = (LinearLayout) findViewById(R.id.textsize_little_big);
		textsize_big = (LinearLayout) findViewById(R.id.textsize_big);
		textsize_large_big = (LinearLayout) findViewById(R.id.textsize_large_big);
		textsize_max_big = (LinearLayout) findViewById(R.id.textsize_max_big);

        textsize_guide_down = (TextView) findViewById(R.id.textsize_guide_down);
        // Guide mode depends only on whether the extra is present, not on its value. In guide mode
        // the title is built a second time with the guide-step text.
        if(getIntent().hasExtra("guide")){
            textsize_guide_down.setVisibility(View.VISIBLE);
            titleModule = new TitleModule(this, "1/3文字大小");
        } else {
            textsize_guide_down.setVisibility(View.GONE);
        }
		
		
		// A stored value outside 1 to 5 reaches the default branch of changeImg, and every toggle
		// stays unchecked.
		changeImg(fontSize);
	}
	private void setListener(){
		textsize_normal.setOnClickListener(this);
		textsize_little_big.setOnClickListener(this);
		textsize_big.setOnClickListener(this);
		textsize_large_big.setOnClickListener(this);
		textsize_max_big.setOnClickListener(this);
        textsize_guide_down.setOnClickListener(this);
	}
	
	/**
	 * Levels map in order to the rows normal, little_big, big, large_big and max_big, so level 3
	 * checks textsize_big_image. Each case sets all five toggles, so exactly one ends up checked.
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
			textsize_normal_image.setChecked(false);
			textsize_little_big_image.setChecked(true);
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
		Intent intentSender;
		// The five level cases differ only in the number saved and the theme applied. A change to
		// one of them should be matched in the others.
		switch (v.getId()) {
		case R.id.textsize_normal:
			// 更改保存本地的fontSize并且提示主页面更改
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 1).commit();
			getApplication().setTheme(R.style.MinLittleTextSizeTheme);
			// Reading back right after the synchronous commit returns the level just written, 1 in
			// this case, so the toggles follow the saved value.
			fontSize=sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			// In the guide the screen stays open and sends no broadcast, so the user can try
			// several sizes before moving on.
			if(!getIntent().hasExtra("guide")){
				intentSender = new Intent(TEXT_SIZE_CHANGE_ACTION);
		        mContext.sendBroadcast(intentSender);
		        finish();
			}
			break;

		case R.id.textsize_little_big:
			// 更改保存本地的fontSize并且提示主页面更改
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 2).commit();
			getApplication().setTheme(R.style.LittleTextSizeTheme);
			fontSize=sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			if(!getIntent().hasExtra("guide")){
				intentSender = new Intent(TEXT_SIZE_CHANGE_ACTION);
		        mContext.sendBroadcast(intentSender);
		        finish();
			}
			break;
			
		case R.id.textsize_big:
			// 更改保存本地的fontSize并且提示主页面更改
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 3).commit();
			getApplication().setTheme(R.style.NormalTextSizeTheme);
			fontSize=sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			if(!getIntent().hasExtra("guide")){
				intentSender = new Intent(TEXT_SIZE_CHANGE_ACTION);
		        mContext.sendBroadcast(intentSender);
		        finish();
			}
			break;
			
		case R.id.textsize_large_big:
			// 更改保存本地的fontSize并且提示主页面更改
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 4).commit();
			getApplication().setTheme(R.style.BigTextSizeTheme);
			fontSize=sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			if(!getIntent().hasExtra("guide")){
				intentSender = new Intent(TEXT_SIZE_CHANGE_ACTION);
		        mContext.sendBroadcast(intentSender);
		        finish();
			}
			break;
			
		case R.id.textsize_max_big:
			// 更改保存本地的fontSize并且提示主页面更改
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 5).commit();
			getApplication().setTheme(R.style.MaxBigTextSizeTheme);
			fontSize=sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			if(!getIntent().hasExtra("guide")){
				intentSender = new Intent(TEXT_SIZE_CHANGE_ACTION);
		        mContext.sendBroadcast(intentSender);
		        finish();
			}
			break;
        case R.id.textsize_guide_down:
            Intent intent = new Intent(mContext, SosSettingActivity.class);
            // Passes the guide flag on to the SOS screen. If no boolean is stored under that key,
            // it falls back to true.
            intent.putExtra("guide", getIntent().getBooleanExtra("guide", true));
            startActivity(intent);
            break;
		default:
			break;
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the next button's size in dip on every resume, using the value
        // Util.setMormalTextSize returns for this context.
        textsize_guide_down.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.setMormalTextSize(mContext));
    }
}
