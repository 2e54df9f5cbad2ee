/*
 * Shows one contact on two swipeable pages, a details page and a call-record page, plus a title
 * menu and three bottom buttons. onCreate takes the contact ID from the intent, or looks the
 * contact up by the phone number extra, and finishes when neither is given. init and initViewpager
 * run before initData or fillPhoneContactView, because those two push data into the fragments the
 * pager adapter creates. The contact is loaded on a worker thread and handed to the fragments
 * through a Handler. Menu items and buttons either call into the details fragment or start other
 * activities, and edit or save results reload the data.
 */
package com.tallavex.blch.contact;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.fragment.ContactsFragment;
import com.tallavex.blch.contact.fragment.RecordFragment;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.phone.CallLogDetailActivity;
import com.tallavex.blch.sms.SmsSendActivity;
import com.tallavex.blch.util.BaiduMapLocaldetailUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.NormalDialog;

import java.util.ArrayList;

/**
 * The single onClick serves both the ButterKnife bindings and the View.OnClickListener interface.
 */
public class ContactsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TitleModule titleModule;

    private String contactId;

    private String mPhone;

    /**
     * The location helper and the three fields below are filled asynchronously by the listener set
     * in init. They stay 0 and null until the first fix arrives, and onClick treats that as no
     * location.
     */
    private BaiduMapLocaldetailUtil loc;
    private double xmarks;
    private double ymakrs;
    private String address;

    /**
     * List position passed in by the caller. -1 means the screen was opened on its own, so the
     * last menu item deletes the contact; any other value makes it return a removal result with
     * this position instead.
     */
    private int location = -1;
    public static final String INTENT_CID = "contactId";
    public static final String INTENT_PHONE = "phone";
    /**
     * Request code for the edit screen. saveContact passes the literal 1, which equals this value,
     * so both results go through the same case in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;

    //定义ViewPager适配器
    private PagerAdapter pagerAdapter;
    @BindView(R.id.contactsdetails_viewpager)
    ViewPager viewPager;
    @BindView(R.id.contactsdetails_points)
    LinearLayout contactsdetailsPoints;
    @BindView(R.id.contactsdetails_sendmessage)
    LinearLayout contactsdetailsSendmessage;
    @BindView(R.id.contactsdetails_sendlocation)
    LinearLayout contactsdetailsSendlocation;
    @BindView(R.id.contactsdetails_call)
    LinearLayout contactsdetailsCall;

    /**
     * Null means number-only mode. It is set in onCreate by the phone lookup and later by the
     * worker thread in initData.
     */
    ContactInfo contactInfo;

    /**
     * Set by the adapter's getItem and instantiateItem, so both stay null until the pager has
     * created the fragments; every use checks for null.
     */
    private ContactsFragment contactsFragment;
    private RecordFragment recordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通知栏透明
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_contactdetails);
        ButterKnife.bind(this);

        contactId = getIntent().getStringExtra(INTENT_CID);
        mPhone = getIntent().getStringExtra(INTENT_PHONE);

        // Resolution order: the contact ID extra comes first, then a lookup by phone number. The
        // return stops onCreate from building the views after finish.
        if (TextUtils.isEmpty(contactId)) {
            if (TextUtils.isEmpty(mPhone)) {
                finish();
                return;
            }
            contactInfo = ContactUtils.getContactByPhone(this, mPhone, false);
            if (contactInfo != null)
                contactId = contactInfo.contactId;
        }
        // Read after the lookup and before init, since showContactMenu uses it for both the label
        // and the action of the last item.
        location = getIntent().getIntExtra("location", -1);
        init();
        initViewpager();

        // A successful phone lookup has set contactId by this point, so a known number still gets
        // the full data load; only unknown numbers get the number-only view.
        if (!TextUtils.isEmpty(contactId)) {
            initData();
        } else if (!TextUtils.isEmpty(mPhone)) {
            fillPhoneContactView();
        }
    }

    private void init() {
        titleModule = new TitleModule(this, "详情");
        titleModule.setTitleAlpha(0);
        titleModule.setRightbuttonVisible(true);

        loc = new BaiduMapLocaldetailUtil(mContext);
        // Inside the callback, location is the BDLocation parameter, which hides the int field of
        // the same name. Each fix overwrites the previous coordinates and address.
        loc.setOnLocalListener(new BaiduMapLocaldetailUtil.MyLocalListener() {
            @Override
            public void getLocalMessage(BDLocation location) {
                xmarks = location.getLongitude();
                ymakrs = location.getLatitude();
                address = location.getAddrStr();
            }
        });
    }

    private void initData() {
        // Created on the main thread (from onCreate or onActivityResult), so handleMessage runs
        // there and can touch the fragments. Any exception from the refresh is swallowed.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (contactsFragment != null)
                        contactsFragment.refreshContact(contactInfo);
                    if (recordFragment != null)
                        recordFragment.setContact(contactInfo);
                } catch (Exception e) {
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                try {
                    // contactInfo is assigned before the message is sent, so the handler always
                    // sees the newly loaded value. A failed load only prints the stack trace, and
                    // the fragments are not refreshed.
                    contactInfo = ContactUtils.getContactById(getApplicationContext(), String.valueOf(contactId));
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    private void fillPhoneContactView() {
        // The 300 ms delay gives the pager time to create the fragments; if a fragment still does
        // not exist when this runs, it does not get the number.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contactsFragment != null) {
                    contactsFragment.setPhoneContactView(mPhone);
                }
                if (recordFragment != null) {
                    recordFragment.setPhone(mPhone);
                }
            }
        }, 300);

    }

    /**
     * Shows the contact menu when a contact was loaded, otherwise the number menu when a phone
     * number is present, and nothing when neither holds.
     */
    public void clickNav(View view) {
        if (contactInfo != null)
            showContactMenu();
        else if (!TextUtils.isEmpty(mPhone)) {
            showPhoneMenu();
        }
    }

    private void showContactMenu() {
        new ActionSheetDialog(this).builder()
                .addSheetItem("通话详情", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        try {
                            // The cast to ArrayList throws if phones is a different List type; the
                            // catch below only prints that.
                            if (contactInfo.phones == null || contactInfo.phones.isEmpty()) {
                                Util.showToast(ContactsDetailsActivity.this, "该联系人没有号码");
                            } else {
                                Intent i = new Intent(ContactsDetailsActivity.this, CallLogDetailActivity.class);
                                i.putStringArrayListExtra("phones", (ArrayList<String>) contactInfo.phones);
                                startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent i = new Intent(ContactsDetailsActivity.this, ContactsAddActivity.class);
                        i.putExtra("id", contactId);
                        startActivityForResult(i, REQUEST_CODE);
                    }
                })
                .addSheetItem("复制文本", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        copyText();
                    }
                })
                .addSheetItem("短信分享", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        shareSms();
                    }
                })
                .addSheetItem(location == -1 ? "删除联系人" : "移除", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (location == -1) {
                            deleteContact();
                        } else {
                            remove();
                        }
                    }
                })
                .show();
    }

    private void showPhoneMenu() {
        new ActionSheetDialog(this).builder()
                .addSheetItem("通话详情", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Wraps the single number in a list so CallLogDetailActivity receives the
                        // same "phones" extra shape as in the contact menu.
                        ArrayList<String> phones = new ArrayList<String>();
                        phones.add(mPhone);
                        Intent i = new Intent(ContactsDetailsActivity.this, CallLogDetailActivity.class);
                        i.putStringArrayListExtra("phones", phones);
                        startActivity(i);
                    }
                })
                .addSheetItem("短信分享", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        shareSms();
                    }
                })
                .addSheetItem("复制文本", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        copyText();
                    }
                })
                .addSheetItem("保存联系人", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        saveContact();
                    }
                })
                .show();
    }


    /**
     * Each button calls the details fragment with a mode string; only the location mode carries a
     * real address and coordinates, and the others pass null and -1.
     */
    @OnClick({R.id.contactsdetails_sendmessage, R.id.contactsdetails_sendlocation, R.id.contactsdetails_call})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactsdetails_sendmessage:
                if (contactsFragment != null) {
                    contactsFragment.phoneNumberDetails("sms", null, -1, -1);
                }
                break;
            case R.id.contactsdetails_sendlocation:
                if (contactsFragment != null) {
                    // A fix is used only when both coordinates are non-zero and an address exists.
                    // Otherwise the fragment gets the unknown label with -1, -1.
                    if (xmarks != 0 && ymakrs != 0 && address != null) {
                        contactsFragment.phoneNumberDetails("location", address, xmarks, ymakrs);
                    } else {
                        contactsFragment.phoneNumberDetails("location", "未知", -1, -1);
                    }
                }
                break;
            case R.id.contactsdetails_call:
                if (contactsFragment != null) {
                    contactsFragment.phoneNumberDetails("call", null, -1, -1);
                }
                break;

        }
    }

    //实例化适配器
    private void initViewpager() {
        pagerAdapter = new pagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps both pages alive, so the fragment fields keep pointing at live
        // fragments while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Marks the first dot before any page-change event arrives.
        initDots(0);
        //对ViewPager页面的切换，设置监听事件，达到点对应页面滑动对应效果
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, because getCount returns 2.
                switch (position) {
                    case 0:
                        titleModule.setTitle("详情");
                        initDots(0);

                        break;
                    case 1:
                        titleModule.setTitle("通话记录");
                        initDots(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //点的效果
    private void initDots(int Position) {
        // Enables every dot, then disables the one for the current page, so the disabled state
        // marks the current page. The points layout needs at least getCount children.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {

            contactsdetailsPoints.getChildAt(i).setEnabled(true);
        }
        contactsdetailsPoints.getChildAt(Position).setEnabled(false);
    }


    //定义ViewPager适配器
    private class pagerAdapter extends FragmentPagerAdapter {

        public pagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    contactsFragment = (ContactsFragment) Fragment.instantiate
                            (getApplicationContext(), ContactsFragment.class.getName());
                    fragment = contactsFragment;
                    break;

                case 1:
                    recordFragment = (RecordFragment) Fragment.instantiate
                            (getApplicationContext(), RecordFragment.class.getName());
                    fragment = recordFragment;
                    break;


            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contactInfo);
            bundle.putString("mPhone", mPhone);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When fragments are restored, the FragmentManager reuses them without calling
            // getItem, so the fields are captured here as well to keep initData and onClick
            // pointing at the live instances.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                contactsFragment = (ContactsFragment) fragment;
            } else if (position == 1) {
                recordFragment = (RecordFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public void copyText() {
        // Puts the same text that shareSms sends on the clipboard as plain text.
        String text = getPhones();

        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("text", text);
        cmb.setPrimaryClip(textCd);

        Util.showToast(this, "文本复制成功");
    }

    /**
     * Builds a name line, then the number label followed by one number per line. For example, name
     * A with phones [1, 2] gives "姓名:A\n号码:1\n2\n". A contact with no numbers ends right after the
     * label, and the result is empty when there is neither a contact nor a number.
     */
    public String getPhones() {
        String result = "";
        if (contactInfo != null) {
            if (contactInfo.displayName != null) {
                result += "姓名:" + contactInfo.displayName + "\n";
            } else {
                result += "姓名:未知\n";
            }

            result += "号码:";
            if (contactInfo.phones != null && !contactInfo.phones.isEmpty()) {
                for (String each : contactInfo.phones) {
                    result += each + "\n";
                }
            }
        } else if (!TextUtils.isEmpty(mPhone)) {
            result += "姓名:未知\n";
            result += "号码:";
            result += mPhone + "\n";
        }
        return result;
    }

    public void deleteContact() {
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setContentText("您确定要删除此联系人吗?");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                // Deletes every raw contact whose contact_id matches, so all raw contacts under
                // this contact are removed. A returned row count of 0 is reported as failure and
                // keeps the screen open.
                String where = "contact_id =?";
                String[] whereparams = new String[]{String.valueOf(contactId)};
                int result = getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, where, whereparams);

                if (result != 0) {
                    Util.showToast(ContactsDetailsActivity.this, "删除成功");
                    // Sends the ACTION_CONTACT_DELETE broadcast before closing this screen.
                    sendBroadcast(new Intent("ACTION_CONTACT_DELETE"));
                    finish();
                } else {
                    Util.showToast(ContactsDetailsActivity.this, "删除失败");
                }
                dialog.dismiss();

            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void shareSms() {
        Intent i = new Intent(this, SmsSendActivity.class);
        i.putExtra("channel", 1);
        if (contactInfo != null) {
            i.putExtra("name", contactInfo.displayName);
            // Only the first number is sent. With no numbers, a toast is shown but the SMS screen
            // still opens without a phone extra.
            if (contactInfo.phones != null && contactInfo.phones.size() != 0) {
                i.putExtra("phone", contactInfo.phones.get(0));
            } else {
                Util.showToast(this, "号码为空");
            }
        } else if (!TextUtils.isEmpty(mPhone)) {
            // In number-only mode the number also serves as the name.
            i.putExtra("name", mPhone);
            i.putExtra("phone", mPhone);
        }
        i.putExtra("content", getPhones());

        startActivity(i);
    }

    /**
     * Hands the removal back to the caller along with its list position instead of touching the
     * contacts database.
     */
    private void remove() {
        Intent data = new Intent();
        data.putExtra("remove", true);
        data.putExtra("location", location);
        setResult(RESULT_OK, data);
        finish();
    }

    private void saveContact() {
        Intent intent = new Intent(this, ContactsAddActivity.class);
        intent.putExtra("phone", mPhone);
        // When the new contact is saved, onActivityResult sets contactId and reloads, which
        // switches this screen from number-only mode to the full contact menu.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results that were not cancelled and carry data, and expects a serialized
        // ContactInfo under "data". A null payload leaves the screen unchanged.
        if (resultCode != RESULT_CANCELED && data != null) {
            switch (requestCode) {
                case REQUEST_CODE:
                    ContactInfo dataVar = (ContactInfo) data.getSerializableExtra("data");
                    if (dataVar != null)
                        try {
                            contactId = dataVar.contactId;
                            //刷新该界面
                            initData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
