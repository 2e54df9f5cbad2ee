package com.tallavex.blch.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.Wait;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.phone.DialActivity;
import com.tallavex.blch.phone.SelectDelCallLogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    @Before
    public void setUp() {
        Providers.install();
    }

    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsContactsByPinyinWithLetterIndexAndCallLogByNumber() throws Exception {
        long zhang = Providers.addContact("张三", "13800138000");
        Providers.addContact("李四", "13912340000");
        Providers.addContact("阿明", "13700000000");
        Providers.addContact("Bob", "13600000000");
        Providers.addContact("110", "110");
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.contacts);
        Wait.until(() -> list.getAdapter().getCount() == 5);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            names.add(((ContactInfo) list.getAdapter().getItem(i)).displayName);
        }
        assertEquals(Arrays.asList("阿明", "Bob", "李四", "张三", "110"), names);
        LinearLayout index = screen.findViewById(R.id.letter_index);
        List<String> letters = new ArrayList<String>();
        for (int i = 0; i < index.getChildCount(); i++) {
            letters.add(((TextView) index.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("A", "B", "L", "Z", "#"), letters);

        Ui.clickRow(list, 3);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(String.valueOf(zhang), details.getStringExtra(ContactsDetailsActivity.INTENT_CID));
        Ui.click(screen.findViewById(R.id.add_btn));
        assertEquals(ContactsAddActivity.class.getName(), next(screen));
        Ui.click(screen.findViewById(R.id.search_btn));
        assertEquals(ContactSearchActivity.class.getName(), next(screen));
        Ui.click(screen.findViewById(R.id.title_right_text));
        assertEquals(ContactDeleteActivity.class.getName(), next(screen));
        Ui.click(screen.findViewById(R.id.dial_btn));
        assertEquals(DialActivity.class.getName(), next(screen));

        // The call log tab: one row a number, newest first, with the contact's name and the day.
        long now = System.currentTimeMillis();
        Providers.addCall("13912340000", CallLog.Calls.OUTGOING_TYPE, now - 3000, 20);
        Providers.addCall("13900000000", CallLog.Calls.MISSED_TYPE, now - 2000, 0);
        Providers.addCall("13912340000", CallLog.Calls.INCOMING_TYPE, now - 1000, 20);
        Ui.click(screen.findViewById(R.id.title_recommend_left));
        Wait.until(() -> list.getAdapter().getCount() == 2);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name);
        TextView date = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_date);
        assertEquals("李四", name.getText().toString());
        assertTrue(date.getText().toString().endsWith(" 呼入"));
        assertEquals("13900000000", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
        Ui.click(screen.findViewById(R.id.title_right_text));
        assertEquals(SelectDelCallLogActivity.class.getName(), next(screen));
    }

    @Test
    public void deletesSeveralContacts() throws Exception {
        Providers.addContact("阿明", "13700000000");
        Providers.addContact("李四", "13912340000");
        Providers.addContact("张三", "13800138000");
        ContactDeleteActivity delete = Robolectric.buildActivity(ContactDeleteActivity.class).setup().get();
        ListView list = delete.findViewById(R.id.contacts);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        Ui.clickRow(list, 0);
        Ui.clickRow(list, 2);
        assertEquals("删除(2)", ((TextView) delete.findViewById(R.id.delete_text)).getText().toString());
        Ui.click(delete.findViewById(R.id.delete_btn));
        Ui.clickInDialog("确定");
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("李四", ((ContactInfo) list.getAdapter().getItem(0)).displayName);
        assertEquals(1, Providers.rows("com.android.contacts", "SELECT * FROM raw_contacts").size());
        assertEquals("ACTION_CONTACT_DELETE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
