/*
 * Shows one contact's detail card (photo or name initials, first number and that number's area)
 * and sends call, SMS and location-share actions to a chosen number. onCreateView reads the
 * "contact" and "mPhone" arguments, then runs initView, initDB and fillView in that order:
 * fillView needs the views, and the area lookup needs the dao opened by initDB. An area is looked
 * up in the bundled database first; when that finds no province, a background thread asks a remote
 * service over HTTP and posts the answer back through a Handler. phoneNumberDetails is the single
 * entry point for actions: with no contact it uses mPhone, with one number it acts at once, and
 * with several it opens a picker first.
 */
package com.tallavex.blch.main.contact.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.main.contact.bean.ContactInfo;
import com.tallavex.blch.main.contact.db.AssetsDatabaseManager;
import com.tallavex.blch.main.contact.db.DatabaseDAO;
import com.tallavex.blch.main.contact.utils.ContactUtils;
import com.tallavex.blch.main.phone.db.NumberLabelDAO;
import com.tallavex.blch.main.sms.SmsSendActivity;
import com.tallavex.blch.main.util.PhoneUtil;
import com.tallavex.blch.main.util.Util;
import com.tallavex.blch.main.view.MorePhonesDialogView;
import com.tallavex.blch.main.view.SelectSimCardDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class ContactsFragment extends Fragment {
	private ImageView contactsfragmentImage;
	private TextView contactsfragmentName;
	private TextView contactsfragmentPhone;
	private TextView contactsfragmentLocation;
	private TextView contactsfragmentMorephone;
	private TextView headText;
	/**
	 * When set, this wins over mPhone: phoneNumberDetails uses mPhone only while contactInfo is
	 * null.
	 */
	private ContactInfo contactInfo;
	private String mPhone;
	private MorePhonesDialogView phonesDialogView;
	public DatabaseDAO dao;
	public SQLiteDatabase sqliteDB;
	/**
	 * prefix and center hold the keys of the latest lookup and are overwritten by each
	 * setPhoneLoaction call.
	 */
	private String prefix;
	private String center;
	/**
	 * Reset to null at the start of every setPhoneLoaction call, so a number that matches no
	 * branch yields null rather than the previous result.
	 */
	private Map<String, String> map = null;
	NumberLabelDAO labelDAO;
	private boolean isQuerying = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	@Nullable
	public View onCreateView(final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contactsdetails, container, false);

		// Arguments are optional; without them both fields stay null and fillView draws nothing
		// until refreshContact or setPhoneContactView is called.
		if (getArguments() != null) {
			contactInfo = (ContactInfo) getArguments().getSerializable(
					"contact");
			mPhone = getArguments().getString("mPhone");
		}

		initView(view);
		initDB();
		fillView();

		return view;
	}

	private void initView(View view) {
		labelDAO = NumberLabelDAO.getDao(getActivity());

		contactsfragmentImage = (ImageView) view
				.findViewById(R.id.contactsfragment_image);
		contactsfragmentName = (TextView) view
				.findViewById(R.id.contactsfragment_name);
		contactsfragmentPhone = (TextView) view
				.findViewById(R.id.contactsfragment_phone);
		contactsfragmentLocation = (TextView) view
				.findViewById(R.id.contactsfragment_location);
		contactsfragmentMorephone = (TextView) view
				.findViewById(R.id.contactsfragment_morephone);
		headText = (TextView) view.findViewById(R.id.head_text);
	}

	public void initDB() {
		AssetsDatabaseManager.initManager(getActivity());
		// 获取管理对象，因为数据库需要通过管理对象才能够获取
		AssetsDatabaseManager mg = AssetsDatabaseManager
				.getAssetsDatabaseManager();
		// 通过管理对象获取数据库
		sqliteDB = mg.getDatabase("number_location.zip");
		// setPhoneLoaction queries through this dao, so initDB must run before any location
		// lookup.
		dao = new DatabaseDAO(sqliteDB);
	}

	/**
	 * Needs the views already inflated; passing null leaves the old display, because fillView
	 * skips a null contact.
	 */
	public void refreshContact(ContactInfo contact) {
		this.contactInfo = contact;
		fillView();
	}

	/**
	 * Shows a bare number with no name and no extra-numbers link. contactInfo is not cleared here,
	 * so if a contact was set earlier, actions still use that contact's numbers.
	 */
	public void setPhoneContactView(String phone) {
		this.mPhone = phone;
		contactsfragmentName.setText("");
		contactsfragmentPhone.setText(mPhone);
		contactsfragmentMorephone.setVisibility(View.GONE);
		getPhoneLocation(mPhone);
	}

	private void fillView() {
		if (contactInfo != null) {
			contactsfragmentName.setText(contactInfo.displayName);
			Bitmap bitmap = null;
			// The photo is fetched only when a contact id is present, and the id string is parsed
			// as a long.
			if (!TextUtils.isEmpty(contactInfo.contactId)) {
				bitmap = ContactUtils.getDisplayPhoto(getActivity(),
						Long.valueOf(contactInfo.contactId));
			}
			if (bitmap != null)// 如果有头像
			{
				contactsfragmentImage.setImageBitmap(bitmap);
				headText.setVisibility(View.GONE);
			} else {
				// With no photo, the default image is shown with up to two trailing characters of
				// the name laid over it.
				contactsfragmentImage.setImageResource(R.mipmap.contact_image);
				String headStr = getHeadText();
				if (headStr != null) {
					headText.setVisibility(View.VISIBLE);
					headText.setText(headStr);
				}
			}

			// Only the first number is shown and located, and the more link appears only with two
			// or more numbers. A null list hides the link, while an empty list leaves its
			// visibility as it was; both show the unknown label.
			if (contactInfo.phones != null) {
				if (!contactInfo.phones.isEmpty()) {
					contactsfragmentPhone.setText(contactInfo.phones.get(0));

					if (contactInfo.phones.size() > 1)
						contactsfragmentMorephone.setVisibility(View.VISIBLE);
					else
						contactsfragmentMorephone.setVisibility(View.GONE);
					getPhoneLocation(contactInfo.phones.get(0));// 得到归属地
				} else {
					contactsfragmentLocation.setText("未知");
				}
			} else {
				contactsfragmentLocation.setText("未知");
				contactsfragmentMorephone.setVisibility(View.GONE);
			}

			// The more link always starts the call action, which has no address or coordinates.
			contactsfragmentMorephone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneNumberDetails("call", null, -1, -1);
				}
			});

		}

	}

	/**
	 * Returns null for an empty name; otherwise returns the last two characters, e.g. "ABCD" gives
	 * "CD" and "AB" is returned whole.
	 */
	private String getHeadText() {
		if (TextUtils.isEmpty(contactInfo.displayName)) {
			return null;
		}

		String headStr;
		if (contactInfo.displayName.length() <= 2) {// 两个字以内
			headStr = contactInfo.displayName;
		} else {
			headStr = contactInfo.displayName.substring(contactInfo.displayName
					.length() - 2);
		}

		return headStr;
	}

	/**
	 * Decodes raw image bytes onto the avatar; on OutOfMemoryError it requests garbage collection
	 * and leaves the current image in place.
	 */
	private void sethead(byte[] bytes) {
		try {
			Bitmap btp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			contactsfragmentImage.setImageBitmap(btp);
			return;
		} catch (OutOfMemoryError e) {
			System.gc();
			System.runFinalization();
		}
	}

	/**
	 * mess picks the action: "sms", "location", or anything else, which falls to the call branch.
	 * title is used only by the multi-number picker, and address and coordinates only by the
	 * location action.
	 */
	public void phoneNumberDetails(final String mess,
			final String address, final double xmarks, final double ymarks) {
		String title = null;
		if ("call".equals(mess)) {
			title = "点击拨打电话";
		} else if ("sms".equals(mess)) {
			title = "点击发送短信";
		} else if ("location".equals(mess)) {
			title = "点击发送位置";
		}
		// Without a contact, the number itself is passed as the display name.
		if (contactInfo == null && !TextUtils.isEmpty(mPhone)) {
			if (mess.equals("sms")) {

				SendSms(mPhone, mPhone);

			} else if (mess.equals("location")) {
				SendLocation(mPhone, mPhone, address, xmarks, ymarks);
			} else {
				// The SIM chooser appears only on API 22 or later with more than one card.
				// Cancelling does nothing, and the chosen simId goes to PhoneUtil.
				if (android.os.Build.VERSION.SDK_INT >= 22
						&& PhoneUtil.isMultiCards(getActivity())) {
					SelectSimCardDialog simCardDialog = new SelectSimCardDialog(
							getActivity());
					simCardDialog
							.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
								@Override
								public void onSelect(
										SelectSimCardDialog dialog, int simId) {
									Call(mPhone, simId);
									dialog.dismiss();
								}

								@Override
								public void onCancel(SelectSimCardDialog dialog) {
								}
							});
					simCardDialog.show();
				} else {
					Call(mPhone);
				}
			}
		} else if (contactInfo != null) {
			if (contactInfo.phones != null && !contactInfo.phones.isEmpty()) {
				if (contactInfo.phones.size() == 1) {
					final String phone = contactInfo.phones.get(0);
					if (mess.equals("sms")) {
						SendSms(contactInfo.displayName, phone);
					} else if (mess.equals("location")) {
						SendLocation(contactInfo.displayName, phone, address,
								xmarks, ymarks);
					} else {
						if (android.os.Build.VERSION.SDK_INT >= 22
								&& PhoneUtil.isMultiCards(getActivity())) {
							SelectSimCardDialog simCardDialog = new SelectSimCardDialog(
									getActivity());
							simCardDialog
									.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
										@Override
										public void onSelect(
												SelectSimCardDialog dialog,
												int simId) {
											Call(phone, simId);
											dialog.dismiss();
										}

										@Override
										public void onCancel(
												SelectSimCardDialog dialog) {
										}
									});
							simCardDialog.show();
						} else {
							Call(phone);
						}
					}
				} else {
					// With several numbers, the picker calls back with the chosen number and then
					// runs the same sms/location/call dispatch as above.
					phonesDialogView = new MorePhonesDialogView(getActivity(),
							title, contactInfo.phones);
					phonesDialogView
							.setOnSelectItenListener(new MorePhonesDialogView.onSelectPhoneListener() {

								@Override
								public void setSelectPhone(final String phone) {
									if (mess.equals("sms")
											&& !TextUtils.isEmpty(phone)) {
										SendSms(contactInfo.displayName, phone);

									} else if (mess.equals("location")
											&& !TextUtils.isEmpty(phone)) {

										// Here the location is sent only with a non-null address;
										// SendLocation itself also ignores an empty address.
										if (address != null) {
											SendLocation(
													contactInfo.displayName,
													phone, address, xmarks,
													ymarks);
										}
									} else {
										if (android.os.Build.VERSION.SDK_INT >= 22
												&& PhoneUtil
														.isMultiCards(getActivity())) {
											SelectSimCardDialog simCardDialog = new SelectSimCardDialog(
													getActivity());
											simCardDialog
													.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
														@Override
														public void onSelect(
																SelectSimCardDialog dialog,
																int simId) {
															Call(phone, simId);
															dialog.dismiss();
														}

														@Override
														public void onCancel(
																SelectSimCardDialog dialog) {
														}
													});
											simCardDialog.show();
										} else {
											Call(phone);
										}
									}
									// The picker is closed after every selection, whichever action
									// ran.
									phonesDialogView.dismiss();
								}
							});
					phonesDialogView.show();
				}

			} else {
				Util.showToast(getActivity(), "您选择的联系人号码为空");
			}

		}
	}

	/**
	 * Opens the SMS screen with channel 1 plus the number and name; no message body is filled in.
	 */
	public void SendSms(String name, String phone) {
		Intent intent = new Intent(getActivity(), SmsSendActivity.class);
		intent.putExtra("channel", 1);
		intent.putExtra("phone", phone);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	/**
	 * Opens the SMS screen with a prefilled body made of the address and a map-image link at zoom
	 * 17 whose marker is "x,y", e.g. 116.4 and 39.9 give "markers=116.4,39.9". With an empty
	 * address nothing happens.
	 */
	public void SendLocation(String name, String phone, String address,
			double xmarks, double ymarks) {
		if (!TextUtils.isEmpty(address)) {
			Intent intent = new Intent(getActivity(), SmsSendActivity.class);
			String msg = "我现在的地址：" + address
					+ "；http://api.map.baidu.com/staticimage?zoom=17&markers="
					+ xmarks + "," + ymarks;
			intent.putExtra("content", msg);
			intent.putExtra("channel", 1);
			intent.putExtra("phone", phone);
			intent.putExtra("name", name);
			startActivity(intent);
		}
	}

	/**
	 * Places the call directly with a tel: URI. Empty numbers are skipped, and any exception from
	 * starting the call is swallowed, so the tap then does nothing.
	 */
	public void Call(String phone) {
		try {
			if (!TextUtils.isEmpty(phone)) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + phone));
				startActivity(phoneIntent);
			}
		} catch (Exception e) {
		}
	}

	public void Call(String phone, int simId) {
		try {
			if (!TextUtils.isEmpty(phone)) {
				PhoneUtil.startActivityToCall(getActivity(), phone, simId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 本地归属地
	 */
	public Map<String, String> setPhoneLoaction(String phoneNum) {
		// A number starting with 0 and longer than two digits is looked up by area-code prefix;
		// any other number longer than six digits is looked up by mobile prefix plus centre
		// segment. Shorter numbers, e.g. "12345", return null.
		map = null;
		if (ContactUtils.isZeroStarted(phoneNum)
				&& ContactUtils.getNumLength(phoneNum) > 2) {
			prefix = ContactUtils.getAreaCodePrefix(phoneNum);
			map = dao.queryAeraCode(prefix);

		} else if (!ContactUtils.isZeroStarted(phoneNum)
				&& ContactUtils.getNumLength(phoneNum) > 6) {

			prefix = ContactUtils.getMobilePrefix(phoneNum);
			center = ContactUtils.getCenterNumber(phoneNum);
			map = dao.queryNumber(prefix, center);

		}
		return map;
	}

	private void getPhoneLocation(final String phone) {
		Map<String, String> map = setPhoneLoaction(phone);
		String loaction;
		// A local hit needs a non-null province; its text is province followed by city.
		if (map != null && map.get("province") != null) {

			loaction = map.get("province") + map.get("city");
			contactsfragmentLocation.setText(loaction);

		} else {
			getPhoneLocationByNet(phone);

		}

	}

	public void getPhoneLocationByNet(final String phone) {
		// Built on the calling thread, normally the main thread, so handleMessage updates the
		// label on that thread while the worker below does the network work.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					String loaction = msg.obj.toString();
					contactsfragmentLocation.setText(loaction);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg;
				try {
					String path = "http://cx.shouji.360.cn/phonearea.php?number="
							+ phone;
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					BufferedReader buff = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					// The service's reply is read as one line and parsed as JSON whose "data"
					// object holds "province" and "city".
					String result = buff.readLine();
					buff.close();
					JSONObject json = new JSONObject(result)
							.getJSONObject("data");
					String province = json.getString("province");
					String city = json.getString("city");
					// Equal names are shown once: province "X" with city "X" gives "X", while "P"
					// with "C" gives "PC".
					if (!province.equals(city)) {
						city = province + city;
					}
					// An empty result posts nothing, so the label keeps its previous text.
					if (!TextUtils.isEmpty(city)) {
						msg = handler.obtainMessage(0);
						msg.obj = city;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					// Any network or parse failure is only logged, and the label is left
					// unchanged.
					e.printStackTrace();
				}
			};
		}.start();
	}

}
