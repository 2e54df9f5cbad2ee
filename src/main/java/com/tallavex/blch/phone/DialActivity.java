/*
 * Dial-pad screen: the keypad buttons append digits, '*' or '#' to the number display, and a text
 * watcher on that display looks up contacts whose stored number starts with the typed text. The
 * lookup result decides which row is shown: the first matching contact with a match count, or an
 * add-contact row when nothing matches. The watcher refills dialContactsList through
 * getContactsByNum, and onClick hands that same list to the expanded-contacts dialog. Holding the
 * delete icon runs a background loop that removes one character every 200 ms until the finger
 * lifts, and the call button passes the trimmed number to PhoneUtil.
 */
package com.tallavex.blch.phone;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.contact.ContactsAddActivity;
import com.tallavex.blch.util.PhoneUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.DialContactsListDialog;
import com.tallavex.blch.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机电话主UI
 */
public class DialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keeps the repeat-delete loop running: the touch listener sets it true on ACTION_DOWN and
     * false on ACTION_UP or ACTION_CANCEL, and the loop leaves after its current 200 ms sleep.
     */
    private boolean flag = true;

    private TitleModule titleModule;
    /**
     * Loaded once in init and applied to the number display and the contact name, number and count
     * views.
     */
    private Typeface tf;

    private LinearLayout btn0;
    private LinearLayout btn1;
    private LinearLayout btn2;
    private LinearLayout btn3;
    private LinearLayout btn4;
    private LinearLayout btn5;
    private LinearLayout btn6;
    private LinearLayout btn7;
    private LinearLayout btn8;
    private LinearLayout btn9;
    private LinearLayout btnx;
    private LinearLayout btny;
    private ImageView num_del;

    private LinearLayout dial_search_contacts_linked_view;
    private TextView dial_search_contactName;
    private TextView dial_search_contactNumber;
    private LinearLayout dial_search_add_contact;
    private TextView dial_search_contact_num;
    private LinearLayout dial_search_more_contacts;
    /**
     * Contacts matching the current typed prefix. It is cleared and refilled on each non-empty
     * text change; the first entry fills the row and the whole list goes to the dialog.
     */
    private List<DialContacts> dialContactsList;

    private TextView callNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.setTranslucentStatus(((Activity) mContext));
        setContentView(R.layout.dial);
        init();
    }

    /**
     * Binds the keypad and search views and installs the listeners. The watcher reads num_del,
     * which is bound further down; that works because the watcher only runs on later text changes,
     * after init has finished.
     */
    private void init() {
        tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Regular.ttf");

        btn0 = (LinearLayout) findViewById(R.id.btn0);
        btn0.setOnClickListener(this);
        btn1 = (LinearLayout) findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        btn2 = (LinearLayout) findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        btn3 = (LinearLayout) findViewById(R.id.btn3);
        btn3.setOnClickListener(this);
        btn4 = (LinearLayout) findViewById(R.id.btn4);
        btn4.setOnClickListener(this);
        btn5 = (LinearLayout) findViewById(R.id.btn5);
        btn5.setOnClickListener(this);
        btn6 = (LinearLayout) findViewById(R.id.btn6);
        btn6.setOnClickListener(this);
        btn7 = (LinearLayout) findViewById(R.id.btn7);
        btn7.setOnClickListener(this);
        btn8 = (LinearLayout) findViewById(R.id.btn8);
        btn8.setOnClickListener(this);
        btn9 = (LinearLayout) findViewById(R.id.btn9);
        btn9.setOnClickListener(this);
        btnx = (LinearLayout) findViewById(R.id.btnx);
        btnx.setOnClickListener(this);
        btny = (LinearLayout) findViewById(R.id.btny);
        btny.setOnClickListener(this);

        dial_search_contacts_linked_view = (LinearLayout) findViewById(R.id.dial_search_contacts_linked_view);
        dial_search_more_contacts = (LinearLayout) findViewById(R.id.dial_search_more_contacts);
        dial_search_more_contacts.setOnClickListener(this);
        dial_search_contactName = (TextView) findViewById(R.id.dial_search_contactName);
        dial_search_contactName.setTypeface(tf);
        dial_search_contactNumber = (TextView) findViewById(R.id.dial_search_contactNumber);
        dial_search_contactNumber.setTypeface(tf);
        dial_search_add_contact = (LinearLayout) findViewById(R.id.dial_search_add_contact);
        dial_search_contact_num = (TextView) findViewById(R.id.dial_search_contact_num);
        dial_search_contact_num.setTypeface(tf);

        dial_search_add_contact.setOnClickListener(this);

        dialContactsList = new ArrayList<>();

        titleModule = new TitleModule(this, "拨号");

        callNum = (TextView) findViewById(R.id.callNum);
        callNum.setTypeface(tf);
        callNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title head is hidden on every change and shown again only when the text
                // becomes empty.
                titleModule.setCommonHeadVisible(false);
                // Empty text hides the delete icon and both search rows and restores the title, so
                // a cleared display looks as it did at start.
                if ("".equals(s.toString())) {

                    if (num_del.getVisibility() == View.VISIBLE) {
                        num_del.setVisibility(View.GONE);
                    }
                    titleModule.setCommonHeadVisible(true);
                    dial_search_contacts_linked_view.setVisibility(View.GONE);
                    dial_search_add_contact.setVisibility(View.GONE);
                } else {
                    if (num_del.getVisibility() == View.GONE) {
                        num_del.setVisibility(View.VISIBLE);
                    }
                    // getContactsByNum only appends, so the list must be emptied first or matches
                    // from earlier prefixes would pile up.
                    dialContactsList.clear();
                    getContactsByNum(s.toString());
                    if (dialContactsList.size() != 0) {
                        dial_search_contacts_linked_view.setVisibility(View.VISIBLE);
                        dial_search_add_contact.setVisibility(View.GONE);

                        dial_search_contactName.setText(dialContactsList.get(0).getName());
                        // Shows the match count, e.g. three matching rows give "3人".
                        dial_search_contact_num.setText(dialContactsList.size() + "人");
                        SpannableStringBuilder spannable = new SpannableStringBuilder(dialContactsList.get(0).getPhone());
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.dark_green));
                        // Colours the first N characters of the first match, where N is the
                        // trimmed typed length. Because the query matches by prefix, this marks
                        // the typed part: typing "138" against "13812345678" colours "138".
                        spannable.setSpan(span, 0, callNum.getText().toString().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dial_search_contactNumber.setText(spannable);
                    } else {
                        dial_search_contacts_linked_view.setVisibility(View.GONE);
                        dial_search_add_contact.setVisibility(View.VISIBLE);
                        titleModule.setCommonHeadVisible(false);
                    }
                }

                // A single scrolling line keeps a long number on one row instead of wrapping.
                callNum.setSingleLine(true);
                callNum.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                callNum.setHorizontallyScrolling(true);
            }
        });

        num_del = (ImageView) findViewById(R.id.num_del);
        num_del.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each press starts a new thread that posts a last-character removal to the UI
                // thread and then sleeps 200 ms, so holding for about one second removes about
                // five characters.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    flag = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            while (flag) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The loop keeps posting after the display is empty, so
                                        // this length check keeps substring from running on empty
                                        // text.
                                        if (callNum.getText().length() >= 1) {
                                            callNum.setText(callNum.getText()
                                                    .toString()
                                                    .substring(
                                                            0,
                                                            callNum.getText().length() - 1));
                                        }

                                    }
                                });
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    flag = false;
                }

                // Returning true consumes the whole gesture, so the later ACTION_UP or
                // ACTION_CANCEL also arrives here and stops the loop.
                return true;
            }
        });

    }

    /**
     * Has the public View-argument signature that a layout onClick attribute needs; it just closes
     * this screen.
     */
    public void clickContacts(View view) {
        finish();
    }

    /**
     * Places a call only when the trimmed number is non-empty; the trimmed text is what is
     * dialled.
     */
    public void clickTel(View view) {
        if (!TextUtils.isEmpty(callNum.getText().toString().trim())) {
            PhoneUtil.startActivityToCall(this, callNum.getText().toString().trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dial_search_more_contacts:
                // The dialog gets the list as last filled by the watcher; its title, set after
                // show, carries the count, e.g. "3人展开".
                DialContactsListDialog dialog = new DialContactsListDialog(this, dialContactsList);
                dialog.create().show();
                dialog.setTitle(dialContactsList.size() + "人展开");
                break;
            case R.id.dial_search_add_contact:
                // Numbers containing '*' or '#' cannot become a contact, so a notice is shown and
                // the break leaves the switch before ContactsAddActivity is started.
                if (callNum.getText().toString().contains("*") || callNum.getText().toString().contains("#")) {
                    NormalDialog normalDialog = new NormalDialog(mContext);
                    normalDialog.setContentText("联系人中不能包含非数字符号");
                    normalDialog.setSingleButton(true);
                    normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    normalDialog.show();
                    break;
                }
                Intent intent = new Intent(this, ContactsAddActivity.class);
                // Sends channel 3 and the untrimmed number under request code 3; onActivityResult
                // only calls super, so the result is not handled here.
                intent.putExtra("channel", 3);
                intent.putExtra(ContactsAddActivity.INTENT_PHONE, callNum.getText().toString());
                startActivityForResult(intent, 3);
                break;
            case R.id.num_del:
                String call = callNum.getText().toString();
                call = call.substring(0, call.length() - 1);
                callNum.setText(call);
                break;
            case R.id.btn1:
                callNum.setText(callNum.getText() + "1");
                break;
            case R.id.btn2:
                callNum.setText(callNum.getText() + "2");
                break;
            case R.id.btn3:
                callNum.setText(callNum.getText() + "3");
                break;
            case R.id.btn4:
                callNum.setText(callNum.getText() + "4");
                break;
            case R.id.btn5:
                callNum.setText(callNum.getText() + "5");
                break;
            case R.id.btn6:
                callNum.setText(callNum.getText() + "6");
                break;
            case R.id.btn7:
                callNum.setText(callNum.getText() + "7");
                break;
            case R.id.btn8:
                callNum.setText(callNum.getText() + "8");
                break;
            case R.id.btn9:
                callNum.setText(callNum.getText() + "9");
                break;
            case R.id.btnx:
                callNum.setText(callNum.getText() + "*");
                break;
            case R.id.btn0:
                callNum.setText(callNum.getText() + "0");
                break;
            case R.id.btny:
                callNum.setText(callNum.getText() + "#");
                break;
        }
    }

    /**
     * 根据输入电话号获得联系人
     */
    private void getContactsByNum(String key) {
        // Queries the phone-number table with a LIKE on key + "%", a prefix match, so typed '*' or
        // '#' take part in it literally. Each matching number row becomes its own entry, so a
        // contact with two matching numbers appears twice. A null cursor leaves the list empty,
        // which makes the watcher show the add-contact row.
        ContentResolver cr = getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?", new String[]{key + "%"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                DialContacts dialContacts = new DialContacts();
                dialContacts.setName(name);
                dialContacts.setPhone(number);
                dialContactsList.add(dialContacts);
            }
            cursor.close();
        }
    }

    /**
     * Name-and-number pair for one matching phone row, used by the match row and the expanded
     * dialog.
     */
    public class DialContacts {
        public String name;
        public String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
