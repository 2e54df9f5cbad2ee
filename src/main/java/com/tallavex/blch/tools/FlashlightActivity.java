/*
 * Screen that turns the camera flash into a torch. It lights the torch as soon as the layout is
 * set up, toggles it on each tap of the flashlight_image layout, and swaps that layout's
 * background to match. The field flag records the state shown, with false meaning lit, so it
 * starts false because init() opens the camera. onPause releases the camera so the torch goes off
 * when the screen is left, and onResume relights it only if the last tap left it lit. The back key
 * finishes the screen, first returning to LockScreenActivity when the starting intent's flag extra
 * is lock.
 */
package com.tallavex.blch.tools;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.activity.LockScreenActivity;

public class FlashlightActivity extends BaseActivity {
	/**
	 * Holds the open camera only while the torch is lit and is set back to null on release, which
	 * onPause and onResume both test.
	 */
	private Camera mCamera;
	private RelativeLayout flashlight_image;
	private boolean flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_flashlight);
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		flashlight_image=(RelativeLayout)findViewById(R.id.flashlight_image);
		//关闭或打开手电筒
		flashlight_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A true flag means the torch is currently off, so this branch relights it and
					// the else branch switches it off.
					if(flag){
						flashlight_image.setBackgroundResource(R.mipmap.yinmei_flashlight_on_02);
						openFlashlight();
						flag=false;
					}
					else{
						closeFlashlight();
						flashlight_image.setBackgroundResource(R.mipmap.yinmei_flashlight_off_02);
						flag=true;
					}
				} catch (OutOfMemoryError e) {
					System.gc();
					System.runFinalization();
				}
			}
		});
		openFlashlight();
	}

	//打开手电筒
	private void openFlashlight() {
		try {
			mCamera = Camera.open();
			if (mCamera != null) {
				Camera.Parameters parameter = mCamera.getParameters();
				parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameter);
				mCamera.setPreviewCallback(null);
				mCamera.startPreview();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//关闭手电筒
    private void closeFlashlight() {
		try {
			mCamera.stopPreview();
			mCamera.release();
			mCamera=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    //返回
    public void goBack(View view){
    	finish();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	//按下home手电筒应该自动关闭
    	if(mCamera!=null)closeFlashlight();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Relights the torch released in onPause() when the button still shows it on.
    	if(!flag&&mCamera==null)openFlashlight();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
  //重写监听返回键的方法
  	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// This local flag shadows the field and holds the return value; true for the back key
    	// means the event is consumed here.
    	boolean flag = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		//当手电从锁屏界面进入时，返回应该返回到锁屏界面
    		if(getIntent().hasExtra("flag")&&getIntent().getStringExtra("flag").equals("lock")){
    			Intent intent = new Intent(FlashlightActivity.this, LockScreenActivity.class);  
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);  
    		}
    		finish();
    	} else {
    		flag = super.onKeyDown(keyCode, event);
    	}
    	return flag;
    }
}
