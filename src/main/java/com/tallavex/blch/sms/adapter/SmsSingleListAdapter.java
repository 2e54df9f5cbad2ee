/*
 * Shows the messages of one conversation as chat bubbles and lets the user act on them. getView
 * picks the incoming or outgoing bubble from each SmsBean's type and gives outgoing bubbles a
 * status label. It attaches a speak button to incoming rows and a resend button to draft or
 * undelivered rows. Resend checks for a usable SIM and asks for confirmation, then deletes the
 * stored message by the adapter's contactId and sends its text again to the adapter's phone.
 * Speaking runs through one VoiceUtil shared by all rows, and only while the voice preference is
 * on.
 */
package com.tallavex.blch.sms.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.sms.smsbean.SmsBean;
import com.tallavex.blch.sms.tools.SmsTools;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.voice.VoiceUtil;
import com.tallavex.blch.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SmsSingleListAdapter extends BaseAdapter {

	/**
	 * The adapter owns this copy of the messages; setList refills it, so the caller's list is
	 * never kept.
	 */
	private List<SmsBean> list = new ArrayList<SmsBean>();
	// 字体大小
	private int fontSize;
	// 上下文
	private Context context;
	// 当前联系人的手机号
	private String phone;
	// 当前号码的联系人id
	private long contactId;
	// 自定义dialog
	private NormalDialog normalDialog;
	// 语音播报类
	private VoiceUtil voiceUtil;
	// SharedPreferences
	private SharedPreferences sharedPreferences;

	public SmsSingleListAdapter(Context context, int fontSize, String phone,
			long contactId) {
		this.fontSize = fontSize;
		this.context = context;
		this.phone = phone;
		this.contactId = contactId;
		// One VoiceUtil serves all rows, so only one message is spoken at a time and every row's
		// button sees the same speaking state.
		voiceUtil = new VoiceUtil(context);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		notifyDataSetChanged();
	}

	public void setList(List<SmsBean> mlist) {
		list.clear();
		if (mlist != null)
			list.addAll(mlist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null || list.size() <= 0 ? 0 : list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_sms_single_list, null);
			viewHolder.smsInLinear = (LinearLayout) convertView
					.findViewById(R.id.smsInLinear);

			viewHolder.smsOutLinear = (LinearLayout) convertView
					.findViewById(R.id.smsOutLinear);
			viewHolder.smsInBody = (TextView) convertView.findViewById(R.id.smsInBody);
			viewHolder.smsInDate = (TextView) convertView.findViewById(R.id.smsInDate);

			viewHolder.smsOutBody = (TextView) convertView
					.findViewById(R.id.smsOutBody);
			viewHolder.smsOutDate = (TextView) convertView
					.findViewById(R.id.smsOutDate);
			viewHolder.smsOutDeliveryType = (TextView) convertView
					.findViewById(R.id.smsOutDeliveryType);

			viewHolder.smsOutFail = (ImageView) convertView
					.findViewById(R.id.smsOutFail);
			viewHolder.smsInVoise = (GifImageView) convertView
					.findViewById(R.id.smsInVoise);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (fontSize != 0) {
			viewHolder.smsInBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					fontSize);
			viewHolder.smsOutBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					fontSize);
		}

		// A null entry hides the whole row instead of drawing an empty bubble.
		if (list.get(position) == null) {
			convertView.setVisibility(View.GONE);
		} else {
			// Each branch sets the visibility of both containers because a recycled row may still
			// show the previous message's side. Type 1 uses the incoming bubble and every other
			// type uses the outgoing one.
			if (1 == list.get(position).getType()) {
				viewHolder.smsInLinear.setVisibility(View.VISIBLE);
				viewHolder.smsOutLinear.setVisibility(View.GONE);

				// Exceptions while filling the text are swallowed, so the row is still returned
				// with whatever was already set.
				try {
					viewHolder.smsInBody.setText(list.get(position).getContent());
					viewHolder.smsInDate.setText(list.get(position).getDate());

					// The listener is replaced on every bind, so a recycled speak button reads
					// this row's text and not the old row's.
					setVoiseListener(viewHolder.smsInVoise, list.get(position)
							.getContent());
				} catch (Exception e) {
				}
			} else if (2 == list.get(position).getType()) {

				viewHolder.smsInLinear.setVisibility(View.GONE);
				viewHolder.smsOutLinear.setVisibility(View.VISIBLE);

				try {
					viewHolder.smsOutBody.setText(list.get(position).getContent());
					viewHolder.smsOutDate.setText(list.get(position).getDate());

				} catch (Exception e) {
				}
				// Type 2 is labelled delivered, and the resend icon that a recycled failed row may
				// have left visible is hidden.
				viewHolder.smsOutDeliveryType.setText("已送达");
				viewHolder.smsOutFail.setVisibility(View.GONE);

			} else if (3 == list.get(position).getType()
					|| 5 == list.get(position).getType()) {
				viewHolder.smsInLinear.setVisibility(View.GONE);
				viewHolder.smsOutLinear.setVisibility(View.VISIBLE);
				viewHolder.smsOutFail.setVisibility(View.VISIBLE);
				try {
					viewHolder.smsOutBody.setText(list.get(position).getContent());
					viewHolder.smsOutDate.setText(list.get(position).getDate());
					// Type 3 is labelled draft and type 5 undelivered; both keep the resend icon
					// visible.
					if (3 == list.get(position).getType()) {
						viewHolder.smsOutDeliveryType.setText("草稿");
					} else if (5 == list.get(position).getType()) {
						viewHolder.smsOutDeliveryType.setText("未送达");
					}

					setFailImageListener(viewHolder.smsOutFail, list.get(position)
							.getContent(), list.get(position).getId());
				} catch (Exception e) {
				}
			} else {
				viewHolder.smsInLinear.setVisibility(View.GONE);
				viewHolder.smsOutLinear.setVisibility(View.VISIBLE);
				try {
					viewHolder.smsOutBody.setText(list.get(position).getContent());
					viewHolder.smsOutDate.setText(list.get(position).getDate());
				} catch (Exception e) {
				}
				// Any other type is labelled sending and shows no resend icon.
				viewHolder.smsOutDeliveryType.setText("发送中");
				viewHolder.smsOutFail.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout smsInLinear;
		private TextView smsInBody;
		private TextView smsInDate;
		private LinearLayout smsOutLinear;
		private TextView smsOutBody;
		private TextView smsOutDate;
		private TextView smsOutDeliveryType;
		private ImageView smsOutFail;

		private GifImageView smsInVoise;
	}

	/**
	 * 发送失败图标点击事件
	 * 
	 * @param imageView
	 * @param content
	 * @param id
	 */
	private void setFailImageListener(ImageView imageView,
			final String content, final long id) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SIM check comes first; without a usable SIM the user only gets a notice, and
				// nothing is deleted or sent.
				if (!Util.isCanUseSim(context)) {
					NormalDialog normalDialog = new NormalDialog(context);
					normalDialog.setContentText("请插入SIM卡后重试");
					normalDialog.setSingleButton(true);
					normalDialog
							.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
								@Override
								public void onOk(NormalDialog normalDialog) {
									normalDialog.dismiss();
								}
							});
					normalDialog.show();
					return;
				}
				// A click while the confirmation dialog held in the field is still showing closes
				// it instead of opening a second one; all rows share this field.
				if (normalDialog != null && normalDialog.getDialog().isShowing()) {
					normalDialog.dismiss();
				} else {
					normalDialog = new NormalDialog(context);
					normalDialog.setContentText("您是否确定重新发送短信？");
					normalDialog
							.setOnDialogCalback(new NormalDialog.OnDialogCalback() {

								@Override
								public void onOk(NormalDialog normalDialog) {
									normalDialog.dismiss();
									// The stored message is deleted before sending, whatever
									// sendSms then returns; only a true result shows the sent
									// toast.
									SmsTools.deleteSms(context, contactId, id);
									boolean flag = SmsTools.sendSms(context,
											phone, content);
									if (flag) {
										Util.showToast(context, "已发送");
									}
								}

								@Override
								public void onCancel(NormalDialog normalDialog) {
									normalDialog.dismiss();
								}
							});
					normalDialog.show();
				}
			}
		});
	}

	/**
	 * 设置语音播放接收短信
	 * 
	 * @param message
	 */

	private void setVoiseListener(final ImageView imageView, final String message) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The voice preference counts as on when it has never been saved.
				if(sharedPreferences.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)){
					// The button toggles: when no speech is active it starts reading this message,
					// and when speech is active it stops it and restores this row's static icon.
					if (!voiceUtil.isSpeaking()) {
						voiceUtil.setData(message);
						// The listener is attached before read so that onStart can swap in the
						// animated GIF and onFinish can put the static icon back.
						voiceUtil
								.setOnCompletedListener(new VoiceUtil.OnSpeakCompletedListener() {
									@Override
									public void onStart() {
										try {
											GifDrawable gifDrawable = new GifDrawable(
													context.getResources(),
													R.mipmap.yinmei_sendlocation_07);
											imageView.setImageDrawable(gifDrawable);
										} catch (Exception e) {
											// If the GIF cannot be loaded, the stack trace is
											// printed and the previous image stays.
											e.printStackTrace();
										}
									}

									@Override
									public void onFinish(boolean complete) {
										imageView.setImageResource(R.mipmap.yinmei_sendlocation_x);
									}

								});
						voiceUtil.read();
					} else {
						voiceUtil.stopSpeaking();
						imageView.setImageResource(R.mipmap.yinmei_sendlocation_x);
					}
				}else{
					// With the preference off, a one-button dialog tells the user that voice
					// reading is off and that it can be turned on in settings.
					NormalDialog dialog = new NormalDialog(context);
					dialog.setContentText("语音播报未开启，请在设置中开启。");
					dialog.setSingleButton(true);
					dialog.setOkText("确定");
					dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
						@Override
						public void onOk(NormalDialog normalDialog) {
							normalDialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
	}
}
