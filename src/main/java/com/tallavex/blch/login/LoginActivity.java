/*
 * Runs a login screen that signs a user in either with mobile number and password or with mobile
 * number and an SMS code, switching between the two forms through the loginFlag field. Both login
 * paths validate the number with check(), post a request through OkHttpUtil, and on success copy
 * the returned profile into the User singleton, save it, start StepService and then fetch the step
 * target. Navigation waits for that target request: getMotionTarget() calls startActivity()
 * whether it succeeds or fails, which picks the next screen from the channel extra and finishes
 * this one. Requesting an SMS code starts a 60-second countdown on the code button.
 */
package com.tallavex.blch.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonNull;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.common.User;
import com.tallavex.blch.motion.MotionActivity;
import com.tallavex.blch.motion.StepService;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.login.LoginWithPassReq;
import com.tallavex.blch.network.request.login.LoginWithoutPassReq;
import com.tallavex.blch.network.request.motion.MotionTargetGettingReq;
import com.tallavex.blch.network.request.smsconfirm.SmsConfirmCodeReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.login.LoginRes;
import com.tallavex.blch.network.response.motion.MotionTargetGettingRes;
import com.tallavex.blch.set.UserInfoActivity;
import com.tallavex.blch.util.DeviceUtil;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Progress dialog shown before each login or SMS request and dismissed from the request
	 * callbacks.
	 */
	private LoadDataDialogView loadDataDialogView;

	@BindView(R.id.login_jump)
	TextView loginJump;

	@BindView(R.id.login_with_pass)
	TextView loginWithPass;
	@BindView(R.id.login_with_pass_btmline)
	View loginWithPassBtmline;
	@BindView(R.id.login_without_nopass)
	TextView loginWithoutNopass;
	@BindView(R.id.login_without_pass_btmline)
	View loginWithoutPassBtmline;

	@BindView(R.id.login_mobile)
	EditText loginMobile;
	@BindView(R.id.login_without_pass_btnSms)
	TextView loginWithoutPassBtnSms;

	@BindView(R.id.login_password)
	EditText loginPassword;
	@BindView(R.id.login_see_pass)
	ImageView loginSeePass;

	@BindView(R.id.login)
	Button login;

	@BindView(R.id.login_forget_password)
	TextView loginForgetPassword;

	@BindView(R.id.login_newuser_regist)
	TextView loginNewuserRegist;

	@BindView(R.id.login_with_pass_linear)
	LinearLayout loginWithPassLinear;
	@BindView(R.id.login_without_pass_code)
	EditText loginWithoutPassCode;
	@BindView(R.id.login_with_code_linear)
	LinearLayout loginWithCodeLinear;

	/**
	 * Entry point read from the "channel" extra; it sets the jump button label, the jump and back
	 * behaviour, and the screen opened after login.
	 */
	private int channel = 0;
	/**
	 * True while the password is shown as plain text; starts false to match the masked
	 * transformation applied in init().
	 */
	private boolean seePwdFlag = false;
	/**
	 * 0 selects password login, 1 selects code login; the login button dispatches on it and the
	 * two tab clicks set it.
	 */
	private int loginFlag = 0;

	/**
	 * One countdown created in init() and reused for every SMS request.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws when adding
		// content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 无标题栏、全屏
		setContentView(R.layout.login);
		// Binding must come after setContentView so the views exist; init() and setListener() use
		// the bound fields and therefore run afterwards.
		ButterKnife.bind(this);
		init();
		setListener();
	}

	private void init() {
		Intent intent = getIntent();
		// A missing extra gives 0, so a plain launch behaves like channel 0 and the jump button
		// closes the screen.
		channel = intent.getIntExtra("channel", 0);
		if (channel == 0 || channel == 3 || channel == 4) {
			loginJump.setText("返回");
		} else if (channel == 1) {
			loginJump.setText("跳过");
		}

		// Counts down 60000 ms in 1000 ms steps; onTick shows whole seconds left, so 45300 ms
		// remaining displays as 45.
		time = new TimeCount(60000, 1000);

		loadDataDialogView = new LoadDataDialogView(this, "正在处理..");

		loginPassword
				.setTransformationMethod(PasswordTransformationMethod.getInstance());// 默认密文显示
	}

	/**
	 * Every listener is this activity, so all clicks go through the id switch in onClick.
	 */
	private void setListener() {
		login.setOnClickListener(this);
		loginJump.setOnClickListener(this);
		loginSeePass.setOnClickListener(this);
		loginWithoutNopass.setOnClickListener(this);
		loginWithPass.setOnClickListener(this);
		loginForgetPassword.setOnClickListener(this);
		loginForgetPassword.setOnClickListener(this);
		loginNewuserRegist.setOnClickListener(this);
		loginWithoutPassBtnSms.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳过/返回
		case R.id.login_jump:
			// Matches the labels from init(): channels 0, 3 and 4 just close, and every other
			// value opens MainActivity before finishing.
			if (channel == 0 || channel == 3 || channel == 4) {
				finish();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		// 密码登录
		case R.id.login_with_pass:
			// Switching tabs only changes visibility and colours, so text already typed in either
			// form is kept.
			loginFlag = 0;
			loginWithPassBtmline.setVisibility(View.VISIBLE);
			loginWithoutPassBtmline.setVisibility(View.INVISIBLE);
			loginWithPassLinear.setVisibility(View.VISIBLE);
			loginWithCodeLinear.setVisibility(View.GONE);
			loginWithoutNopass.setTextColor(getResources().getColor(
					R.color.graygray));
			loginWithPass.setTextColor(getResources().getColor(R.color.red));
			// Hiding the SMS button in password mode does not stop a countdown that is already
			// running.
			loginWithoutPassBtnSms.setVisibility(View.GONE);
			break;
		// 验证码登录
		case R.id.login_without_nopass:
			loginFlag = 1;
			loginWithPassBtmline.setVisibility(View.INVISIBLE);
			loginWithoutPassBtmline.setVisibility(View.VISIBLE);
			loginWithPassLinear.setVisibility(View.GONE);
			loginWithCodeLinear.setVisibility(View.VISIBLE);
			loginWithoutPassCode.setVisibility(View.VISIBLE);
			loginWithoutNopass.setTextColor(getResources().getColor(
					R.color.red));
			loginWithPass.setTextColor(getResources().getColor(R.color.graygray));
			loginWithoutPassBtnSms.setVisibility(View.VISIBLE);
			break;
		// 获取验证码
		case R.id.login_without_pass_btnSms:
			getSmsCode();
			break;
		// 密码可见,隐藏
		case R.id.login_see_pass:
			if (seePwdFlag) {
				seePwdFlag = false;
				loginPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());// 显示密文
				loginSeePass.setImageResource(R.mipmap.password_invisible);
			} else {
				seePwdFlag = true;
				loginPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());// 显示明文
				loginSeePass.setImageResource(R.mipmap.password_visible);
			}
			// Moves the caret to the end of the text after the display mode changes, for example
			// to index 8 for an 8-character password.
			loginPassword.setSelection(loginPassword.getText().toString()
					.length());
			break;
		// 登录
		case R.id.login:
			// Only 0 and 1 are ever assigned, so one of the two login calls always runs.
			if (loginFlag == 0) {
				loginWithPass();
			} else if (loginFlag == 1) {
				loginWithCode();
			}
			break;
		// 忘记密码
		case R.id.login_forget_password:
			Intent intent_fp = new Intent(this, ForgetPassActivity.class);
			// Passes the same channel on so the forgot-password screen knows the entry point; the
			// register screen gets no extra.
			intent_fp.putExtra("channel", channel);
			startActivity(intent_fp);
			break;
		// 新用户注册
		case R.id.login_newuser_regist:
			Intent intent_regist = new Intent(this, RegistUserActivity.class);
			startActivity(intent_regist);
			break;

		}
	}

	private void loginWithPass() {
		if (check()) {
			loadDataDialogView.show();
			LoginWithPassReq loginWithPassReq = new LoginWithPassReq();
			loginWithPassReq.mobile = loginMobile.getText().toString();
			loginWithPassReq.password = loginPassword.getText().toString();
			loginWithPassReq.deviceId = DeviceUtil.getDeviceId(this);
			loginWithPassReq.deviceInfo = DeviceUtil.getDeviceInfo(this);
			new OkHttpUtil().doPost(loginWithPassReq, new OkHttpCallBack() {

				@Override
				public void onError(Call call, Exception e, int id) {
					// The reply can arrive after the activity has started closing, so UI work is
					// skipped then.
					if (isFinishing())
						return;
					loadDataDialogView.dismiss();
					Toast.makeText(LoginActivity.this,
							"网络没有连接,\n请稍后重试", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}

				@Override
				public void onResponse(JsonStrResponse response, int id) {
					if (isFinishing())
						return;
					// A null response only dismisses the dialog; a response that is neither
					// success nor fail shows no message.
					if (response != null) {
						if (response.isSuccess()) {
							Toast.makeText(LoginActivity.this, response.msg,
									Toast.LENGTH_SHORT).show();
							JsonObjResponse<LoginRes> res = JsonObjResponse
									.newInstance(LoginRes.class, response);
							User user = User.getInstance();
							user.setMobile(res.jsonObj.getMobile());
							user.setNickname(res.jsonObj.getNickName());
							user.setId(res.jsonObj.getId());
							user.setBirthday(res.jsonObj.getBirthday());
							user.setIntrMobile(res.jsonObj.getIntrMobile());
							user.setInviteCode(res.jsonObj.getInviteCode());
							user.setPortrait(res.jsonObj.getPortrait());
							user.setSignature(res.jsonObj.getSignature());
							user.setBackground(res.jsonObj.getBackGround());
							// The profile is saved only after every field has been copied into the
							// singleton, so the stored copy is complete.
							new UserSharedPreferences().getInstance(
									mContext).putUserInfo(user);

							Intent service = new Intent(LoginActivity.this,
									StepService.class);
							startService(service);
							// Navigation happens inside getMotionTarget(), not here, so this
							// screen stays open until that second request returns.
							getMotionTarget();// 从服务器获取目标步数
						} else if (response.isFail()) {
							Toast.makeText(LoginActivity.this, response.msg,
									Toast.LENGTH_SHORT).show();
						}
					}
					// Runs after both branches; on success the dialog closes while the step-target
					// request may still be pending.
					loadDataDialogView.dismiss();
				}
			});
		}
	}

	/**
	 * Same flow as loginWithPass() except that the request carries the SMS code, so changes to one
	 * path usually need the same change in the other.
	 */
	private void loginWithCode() {
		if (check()) {
			loadDataDialogView.show();
			LoginWithoutPassReq loginWithoutPassReq = new LoginWithoutPassReq();
			loginWithoutPassReq.mobile = loginMobile.getText().toString();
			loginWithoutPassReq.code = loginWithoutPassCode.getText()
					.toString();
			loginWithoutPassReq.deviceId = DeviceUtil.getDeviceId(this);
			loginWithoutPassReq.deviceInfo = DeviceUtil.getDeviceInfo(this);
			new OkHttpUtil().doPost(loginWithoutPassReq, new OkHttpCallBack() {

				@Override
				public void onError(Call call, Exception e, int id) {
					if (isFinishing())
						return;
					loadDataDialogView.dismiss();
					Toast.makeText(LoginActivity.this,
							"网络没有连接,\n请稍后重试", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}

				@Override
				public void onResponse(JsonStrResponse response, int id) {
					if (isFinishing())
						return;
					if (response != null) {
						if (response.isSuccess()) {
							Toast.makeText(LoginActivity.this, response.msg,
									Toast.LENGTH_SHORT).show();
							JsonObjResponse<LoginRes> res = JsonObjResponse
									.newInstance(LoginRes.class, response);
							User user = User.getInstance();
							user.setMobile(res.jsonObj.getMobile());
							user.setNickname(res.jsonObj.getNickName());
							user.setId(res.jsonObj.getId());
							user.setBirthday(res.jsonObj.getBirthday());
							user.setIntrMobile(res.jsonObj.getIntrMobile());
							user.setInviteCode(res.jsonObj.getInviteCode());
							user.setPortrait(res.jsonObj.getPortrait());
							user.setSignature(res.jsonObj.getSignature());
							user.setBackground(res.jsonObj.getBackGround());
							new UserSharedPreferences().getInstance(
									mContext).putUserInfo(user);

							Intent service = new Intent(LoginActivity.this,
									StepService.class);
							startService(service);
							getMotionTarget();// 从服务器获取目标步数
						} else if (response.isFail()) {
							Toast.makeText(LoginActivity.this, response.msg,
									Toast.LENGTH_SHORT).show();
						}
					}
					loadDataDialogView.dismiss();
				}
			});
		}
	}

	/**
	 * Chooses the next screen from channel and always finishes this one; channel 4 and any other
	 * value open nothing and just return to the caller.
	 */
	private void startActivity() {
		// 点击登录状态为0时，为设置界面点击登录
		if (channel == 0) {
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
		// 点击登录状态为1时，为积分推广界面点击登录
		} else if (channel == 1) {
			Intent intent = new Intent(this, PromoteActivity.class);
			startActivity(intent);
		// 点击登录状态为3时，为运动界面点击登录
		} else if (channel == 3) {
			Intent intent = new Intent(this, MotionActivity.class);
			// CLEAR_TOP removes any activities above an existing MotionActivity in the task, so
			// the user returns to it instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (channel == 4) {
		}
		finish();
	}

	// 获取验证码
	private void getSmsCode() {
		// Only the mobile number is sent, after the same validation the login paths use.
		if (check()) {
			loadDataDialogView.show();
			SmsConfirmCodeReq smsConfirmCodeReq = new SmsConfirmCodeReq();
			smsConfirmCodeReq.mobile = loginMobile.getText().toString();
			new OkHttpUtil().doPost(smsConfirmCodeReq, new OkHttpCallBack() {

				@Override
				public void onError(Call call, Exception e, int id) {
					if (isFinishing())
						return;
					loadDataDialogView.dismiss();
					Toast.makeText(LoginActivity.this,
							"网络没有连接,\n请稍后重试", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}

				@Override
				public void onResponse(JsonStrResponse response, int id) {
					if (isFinishing())
						return;
					// The server message is shown whether the request succeeded or not.
					Toast.makeText(LoginActivity.this, response.msg,
							Toast.LENGTH_SHORT).show();
					if (response.isSuccess()) {
						// The countdown starts only on success, so after a failed request the
						// button stays usable for another try.
						time.start();
					}
					loadDataDialogView.dismiss();
				}
			});
		}
	}

	// 获取运动目标步数
	private void getMotionTarget() {
		MotionTargetGettingReq motionTargetGettingReq = new MotionTargetGettingReq();
		// The request is sent without setting any fields, and both callbacks end in
		// startActivity(), so login leaves this screen even if the target cannot be fetched.
		new OkHttpUtil().doPost(motionTargetGettingReq, new OkHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				if (isFinishing())
					return;
				startActivity();
				e.printStackTrace();
			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (isFinishing())
					return;
				if (response.isSuccess()) {
					JsonObjResponse<MotionTargetGettingRes> res = JsonObjResponse
							.newInstance(MotionTargetGettingRes.class, response);
					// When data is JSON null, the stored target is left as it was instead of being
					// overwritten.
					if (!JsonNull.INSTANCE.equals(response.data)) {
						// commit() writes synchronously, so the value is stored before
						// startActivity() opens the next screen.
						sp.edit()
								.putInt(SharedPreferencesConfig.motionTarget,
										res.jsonObj.getStepNum()).commit();
					}
				}
				startActivity();
			}
		});
	}

	/**
	 * An inner class, so its callbacks can reach the activity's SMS button directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, click state and background that onTick replaced.
			loginWithoutPassBtnSms.setText("获取");
			loginWithoutPassBtnSms.setClickable(true);
			loginWithoutPassBtnSms.setEnabled(true);
			loginWithoutPassBtnSms.setBackgroundResource(R.drawable.login_code_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick reapplies the disabled look; setEnabled(false) stops further SMS requests
			// until onFinish runs.
			loginWithoutPassBtnSms.setBackgroundResource(R.drawable.bg_sms_code);
			loginWithoutPassBtnSms.setClickable(false);
			loginWithoutPassBtnSms.setEnabled(false);
			loginWithoutPassBtnSms.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Returns true only when both tests on the trimmed mobile text pass; otherwise it shows a
	 * single-button dialog that dismisses itself and returns false, so callers send no request.
	 */
	private boolean check() {
		boolean checked = false;
		// 验证手机号是否合法
		if (!Util.isMobile(loginMobile.getText().toString().trim())) {
			NormalDialog dialog = new NormalDialog(mContext);
			dialog.setContentText("请输入正确的手机号码");
			dialog.setSingleButton(true);
			dialog.setOkText("确定");
			dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
				@Override
				public void onOk(NormalDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (loginMobile.getText().toString().trim().length() < 6) {
			NormalDialog dialog = new NormalDialog(mContext);
			dialog.setContentText("请输入6位以上密码");
			dialog.setSingleButton(true);
			dialog.setOkText("确定");
			dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
				@Override
				public void onOk(NormalDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			checked = true;
		}
		return checked;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // With channel 1, Back behaves like the skip button, opening MainActivity; returning true
        // consumes the key so the default handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&(channel == 1))
        {  
        	Intent intent = new Intent( this, MainActivity.class );
			startActivity(intent);
			finish();
            return true;  
        } else {
            // For every other key or channel the default handling applies.
            return super.onKeyDown(keyCode, event);  
        }  
    }  
}
