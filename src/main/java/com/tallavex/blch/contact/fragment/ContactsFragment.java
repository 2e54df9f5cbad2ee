/*
 * Shows one contact's details: the name, a photo or the last two characters of the name, the first
 * phone number, and that number's region. The region comes from a number-location database bundled
 * in assets. The contact and a bare phone number arrive as the "contact" and "mPhone" arguments.
 * refreshContact swaps in another contact and setPhoneContactView shows just a number.
 * phoneNumberDetails starts a call, an SMS or a location message, and it opens a
 * MorePhonesDialogView when the contact has several numbers.
 */
package com.tallavex.blch.contact.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.db.AssetsDatabaseManager;
import com.tallavex.blch.contact.db.DatabaseDAO;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.sms.SmsSendActivity;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.MorePhonesDialogView;

import java.util.Map;

/**
 * 联系人详情fragment
 */
public class ContactsFragment extends Fragment {
    /**
     * Set by initDB and used by setPhoneLoaction for every location lookup.
     */
    public DatabaseDAO dao;
    public SQLiteDatabase sqliteDB;
    private ImageView contactsfragmentImage;
    private TextView contactsfragmentName;
    private TextView contactsfragmentPhone;
    private TextView contactsfragmentLocation;
    private ImageView contactsfragmentMorephone;
    private MorePhonesDialogView phonesDialogView;
    private ContactInfo contactInfo;
    /**
     * prefix and center hold the parts of the last parsed number; map holds the last lookup result
     * and is reset on each setPhoneLoaction call.
     */
    private String prefix;
    private String center;
    private String mPhone;
    private Map<String, String> map = null;

    private TextView headText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contactsdetails, container, false);
        if (getArguments() != null) {
            // Either argument may be missing; when there is no contact, phoneNumberDetails falls
            // back to mPhone.
            contactInfo = (ContactInfo) getArguments().getSerializable("contact");
            mPhone = getArguments().getString("mPhone");
        }
        initView(view);
        // Order matters: initView must find the views and initDB must create dao before fillView
        // writes to those views and looks up the phone location.
        initDB();
        fillView();
        return view;
    }

    private void initView(View v) {
        contactsfragmentImage = (ImageView) v.findViewById(R.id.contactsfragment_image);
        contactsfragmentName = (TextView) v.findViewById(R.id.contactsfragment_name);
        contactsfragmentPhone = (TextView) v.findViewById(R.id.contactsfragment_phone);
        contactsfragmentLocation = (TextView) v.findViewById(R.id.contactsfragment_location);
        contactsfragmentMorephone = (ImageView) v.findViewById(R.id.contactsfragment_morephone);
        headText = (TextView) v.findViewById(R.id.head_text);
    }

    /**
     * 初始化数据库
     */
    public void initDB() {
        // 初始化assets资源管理器
        AssetsDatabaseManager.initManager(getActivity());
        // 通过管理器获取数据库
        AssetsDatabaseManager mg = AssetsDatabaseManager.getAssetsDatabaseManager();
        // 获取assets目录下的指定的db压缩包
        sqliteDB = mg.getDatabase("number_location.zip");
        // 实例化访问数据库对象，并传递外部已获取到的SQLiteDatabase的实例
        dao = new DatabaseDAO(sqliteDB);
    }


    /**
     * 刷新联系人
     *
     * @param info
     */
    public void refreshContact(ContactInfo info) {
        // Valid only after onCreateView, since fillView writes to the views; a null info leaves
        // the screen unchanged.
        contactInfo = info;
        fillView();
    }

    /**
     * 通过号码显示视图
     *
     * @param phone
     */
    public void setPhoneContactView(String phone) {
        mPhone = phone;
        // Clears the name but leaves the photo, the head text and contactInfo as they were;
        // phoneNumberDetails acts on mPhone only while contactInfo is null.
        contactsfragmentName.setText("");
        contactsfragmentPhone.setText(mPhone);
        contactsfragmentLocation.setText(getPhoneLocation(mPhone));
        contactsfragmentMorephone.setVisibility(View.GONE);
    }

    /**
     * 给视图填充值，如果头像为空，显示名字最后两个字
     */
    private void fillView() {
        if (contactInfo != null) {
            contactsfragmentName.setText(contactInfo.displayName);

            Bitmap bitmap = null;
            //获取头像
            if (!TextUtils.isEmpty(contactInfo.contactId)) {
                // contactId must parse as a long, or Long.valueOf throws NumberFormatException.
                bitmap = ContactUtils.getDisplayPhoto(getActivity(), Long.valueOf(contactInfo.contactId));
            }

            if (bitmap != null) {
                contactsfragmentImage.setImageBitmap(bitmap);
                headText.setVisibility(View.GONE);
            } else {
                // With no photo, the default image is shown with up to two trailing name
                // characters over it; if the name is empty, headText keeps its current visibility.
                contactsfragmentImage.setImageResource(R.mipmap.contact_image);
                //如果头像为空，显示名字最后两个字
                String headStr = getHeadText();
                if (headStr != null) {
                    headText.setVisibility(View.VISIBLE);
                    headText.setText(headStr);
                }
            }
            if (contactInfo.phones != null) {
                if (!contactInfo.phones.isEmpty()) {
                    // Only the first number is shown with its region; the other numbers are
                    // reached through the arrow.
                    contactsfragmentPhone.setText(contactInfo.phones.get(0));
                    contactsfragmentLocation.setText(getPhoneLocation(contactInfo.phones.get(0)));
                    if (contactInfo.phones.size() > 1) {
                        contactsfragmentMorephone.setVisibility(View.VISIBLE);
                    } else {//如果电话大于1，右侧显示箭头，否则，不显示
                        contactsfragmentMorephone.setVisibility(View.GONE);
                    }
                } else {
                    // An empty phone list leaves the number text and the arrow visibility
                    // unchanged.
                    contactsfragmentLocation.setText("未知");
                }
            } else {
                contactsfragmentLocation.setText("未知");
                contactsfragmentMorephone.setVisibility(View.GONE);
            }
            //显示更多电话
            contactsfragmentMorephone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The arrow always dials: it passes "call" with no address and -1 coordinates,
                    // and the call path ignores those.
                    phoneNumberDetails("call", null, -1.0, -1.0);
                }
            });
        }
    }

    /**
     * 判断头像是否为空，如果为空取名字最后两个字
     *
     * @return
     */
    private String getHeadText() {
        // Example: a three-character name returns its last two characters, a name of one or two
        // characters returns itself, and a null or empty name returns null.
        return TextUtils.isEmpty(contactInfo.displayName) ? null : contactInfo.displayName.length() <= 2 ? contactInfo.displayName : contactInfo.displayName.substring(contactInfo.displayName.length() - 2);
    }

    /**
     * 获取电话归属地
     *
     * @param phone
     * @return
     */
    private String getPhoneLocation(String phone) {
        Map<String, String> map = setPhoneLoaction(phone);
        // The region text is the province followed by the city, or "未知" when nothing matched or
        // the province is missing.
        return (map == null || map.get("province") == null) ? "未知" : map.get("province") + map.get("city");
    }

    /**
     * 设置头像图片
     *
     * @param head
     */
    private void sethead(byte[] head) {
        try {
            // On OutOfMemoryError the previous image stays and a garbage collection is requested.
            Bitmap bitmap = BitmapFactory.decodeByteArray(head, 0, head.length);
            contactsfragmentImage.setImageBitmap(bitmap);
        } catch (OutOfMemoryError error) {
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * 点击事件
     *
     * @param mess
     * @param address
     * @param xmarks
     * @param ymarks
     */
    public void phoneNumberDetails(final String mess, final String address, double xmarks, double ymarks) {
        String title = null;
        // title is used only as the dialog heading when the contact has several numbers.
        if ("call".equals(mess)) {
            title = "点击拨打电话";
        } else if ("sms".equals(mess)) {
            title = "点击发送短信";
        } else if ("location".equals(mess)) {
            title = "点击发送位置";
        }

        // A bare number is used only when no contact is set. In every path, any mess value other
        // than "sms" or "location" falls through to a call.
        if (contactInfo == null && !TextUtils.isEmpty(mPhone)) {
            if (mess.equals("sms")) {
                SendSms(mPhone, mPhone);
            } else if (mess.equals("location")) {
                SendLocation(mPhone, mPhone, address, xmarks, ymarks);
            } else {
                Call(mPhone);
            }
        } else if (contactInfo != null) {
            if (contactInfo.phones != null && !contactInfo.phones.isEmpty()) {
                // With one number the action runs at once. With several, a picker opens whose
                // listener runs the action on the chosen number and then dismisses the dialog.
                if (contactInfo.phones.size() == 1) {
                    String phone = contactInfo.phones.get(0);
                    if (mess.equals("sms")) {
                        SendSms(contactInfo.displayName, phone);
                    } else if (mess.equals("location")) {
                        SendLocation(contactInfo.displayName, phone, address, xmarks, ymarks);
                    } else {
                        Call(phone);
                    }
                } else {
                    phonesDialogView = new MorePhonesDialogView(getActivity(), title, contactInfo.phones);
                    phonesDialogView.setOnSelectItenListener(new MorePhonesDialogView.onSelectPhoneListener() {

                        @Override
                        public void setSelectPhone(String phone) {
                            if (mess.equals("sms") && !TextUtils.isEmpty(phone)) {
                                SendSms(contactInfo.displayName, phone);
                            } else if (mess.equals("location") && !TextUtils.isEmpty(phone)) {
                                // A location pick with a null address sends nothing, but the
                                // dialog is still dismissed.
                                if (address != null) {
                                    SendLocation(contactInfo.displayName, phone, address, xmarks, ymarks);
                                }
                            } else {
                                // This is reached for "call", and also for "sms" or "location"
                                // when the picked number is empty; in that case Call returns
                                // without dialing.
                                Call(phone);
                            }
                            phonesDialogView.dismiss();
                        }
                    });
                    phonesDialogView.show();
                }
            } else {
                // For a contact with a null or empty phone list, only a toast is shown.
                Util.showToast(getActivity(), "您选择的联系人号码为空");
            }
        }
    }

    /**
     * 发送短信
     *
     * @param name
     * @param phone
     */
    public void SendSms(String name, String phone) {
        Intent intent = new Intent(getActivity(), SmsSendActivity.class);
        // SmsSendActivity receives channel 1, the number and the display name; for a bare number,
        // the name and the phone are both that number.
        intent.putExtra("channel", 1);
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * 发送位置
     *
     * @param name
     * @param phone
     * @param address
     * @param xmarks
     * @param ymarks
     */
    public void SendLocation(String name, String phone, String address, double xmarks, double ymarks) {
        // Returns without sending when there is no address text.
        if (TextUtils.isEmpty(address))
            return;
        Intent intent = new Intent(getActivity(), SmsSendActivity.class);
        // The message text is the address followed by a static map image link that uses xmarks and
        // ymarks as the marker.
        intent.putExtra("content", "我现在的地址：" + address + "；http://api.map.baidu.com/staticimage?zoom=17&markers=" + xmarks + "," + ymarks);
        intent.putExtra("channel", 1);
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * 拨打电话
     *
     * @param phone
     */
    public void Call(final String phone) {
        if (TextUtils.isEmpty(phone))
            return;
        // ACTION_CALL dials directly instead of opening the dialer, which requires the CALL_PHONE
        // permission.
        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
        startActivity(phoneIntent);
    }

    public Map<String, String> setPhoneLoaction(String phoneNumber) {
        map = null;

        // A number that starts with 0 and has a ContactUtils.getNumLength above 2 is looked up by
        // its area-code prefix alone. Any other number with a length above 6 is looked up by its
        // mobile prefix plus its center number.
        if (ContactUtils.isZeroStarted(phoneNumber) && ContactUtils.getNumLength(phoneNumber) > 2) {
            prefix = ContactUtils.getAreaCodePrefix(phoneNumber);
            // 含零区号则查询aera_code表
            map = dao.queryAeraCode(prefix);

        } else if (!ContactUtils.isZeroStarted(phoneNumber) && ContactUtils.getNumLength(phoneNumber) > 6) {
            prefix = ContactUtils.getMobilePrefix(phoneNumber);
            center = ContactUtils.getCenterNumber(phoneNumber);
            // 查询number表
            map = dao.queryNumber(prefix, center);
        }

        // A number matching neither branch returns null.
        return map;
    }

}
