package com.tallavex.blch.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.Wait;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.bean.LetterItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

    @Before
    public void setUp() {
        Providers.install();
    }

    private static ContactInfo finishedWith(Activity activity) throws Exception {
        Wait.until(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (ContactInfo) shadow.getResultIntent().getSerializableExtra("data");
    }

    @Test
    public void picksQuickContactForItsSlot() throws Exception {
        Providers.addContact("王五", "13800000005");
        long zhao = Providers.addContact("赵六", "13800000006");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactAddOrSelectActivity.class).putExtra("location", 2);
        ContactAddOrSelectActivity slot = Robolectric.buildActivity(ContactAddOrSelectActivity.class, intent).setup().get();

        Ui.click(slot.findViewById(R.id.btn_select_contact));
        Intent select = shadowOf(slot).getNextStartedActivity();
        assertTrue(select.getBooleanExtra(SelectContactActivity.INTENT_SINGLE, false));
        SelectContactActivity list = Robolectric.buildActivity(SelectContactActivity.class, select).setup().get();
        ListView contacts = list.findViewById(R.id.list);
        Wait.until(() -> contacts.getAdapter().getCount() == 2);
        // Sorted by pinyin: wang before zhao.
        Ui.clickRow(contacts, 1);
        shadowOf(slot).receiveResult(select, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        ContactInfo picked = finishedWith(slot);
        assertEquals(String.valueOf(zhao), picked.contactId);
        assertEquals("赵六", picked.displayName);
        assertEquals(2, shadowOf(slot).getResultIntent().getIntExtra("location", 0));
    }

    @Test
    public void searchesByNameThroughTheLetterIndex() throws Exception {
        long zhang = Providers.addContact("张三", "13800138000");
        Providers.addContact("张小三", "13800139999");
        Providers.addContact("李四", "13912340000");
        Providers.addContact("110报警", "110");
        ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String[] letters = new String[3];
        for (int i = 0; i < 3; i++) {
            letters[i] = ((LetterItem) list.getAdapter().getItem(i)).fristLetter;
        }
        assertEquals(Arrays.asList("*", "L", "Z"), Arrays.asList(letters));

        // Tapping the first character under Z searches for it.
        View zRow = list.getAdapter().getView(2, null, list);
        Ui.click(Ui.find(zRow, "张"));
        assertEquals("张", ((EditText) search.findViewById(R.id.et_key)).getText().toString());
        Wait.until(() -> list.getAdapter().getCount() == 2 && list.getAdapter().getItem(0) instanceof ContactInfo);

        ((EditText) search.findViewById(R.id.et_key)).setText("小");
        Wait.until(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) instanceof ContactInfo);
        ((EditText) search.findViewById(R.id.et_key)).setText("三");
        Wait.until(() -> list.getAdapter().getCount() == 2 && list.getAdapter().getItem(0) instanceof ContactInfo);
        Ui.click(list.getAdapter().getView(0, null, list));
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(zhang), details.getStringExtra(ContactsDetailsActivity.INTENT_CID));
    }

    @Test
    public void detailsShowNumbersAreaAndCallsAndDeleteTheContact() throws Exception {
        long id = Providers.addContact("张三", "13800138000", "057188886666");
        long now = System.currentTimeMillis();
        Providers.addCall("13800138000", CallLog.Calls.INCOMING_TYPE, now - 1000, 30);
        Providers.addCall("057188886666", CallLog.Calls.OUTGOING_TYPE, now, 60);
        Providers.addCall("13912340000", CallLog.Calls.OUTGOING_TYPE, now, 60);
        Intent intent = new Intent().putExtra(ContactsDetailsActivity.INTENT_CID, String.valueOf(id));
        ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class, intent).setup().get();
        Wait.until(() -> "张三".equals(((TextView) details.findViewById(R.id.contactsfragment_name)).getText().toString()));
        assertEquals("13800138000", ((TextView) details.findViewById(R.id.contactsfragment_phone)).getText().toString());
        assertEquals("北京北京", ((TextView) details.findViewById(R.id.contactsfragment_location)).getText().toString());
        ListView records = details.findViewById(R.id.list);
        Wait.until(() -> records.getAdapter().getCount() == 2);

        // Two numbers: calling asks which one.
        Ui.click(details.findViewById(R.id.contactsdetails_call));
        Ui.clickInDialog("057188886666");
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals("tel:057188886666", call.getDataString());

        Ui.click(details.findViewById(R.id.btn_right));
        Ui.clickInDialog("删除联系人");
        Ui.clickInDialog("确定");
        assertTrue(details.isFinishing());
        assertTrue(Providers.rows("com.android.contacts", "SELECT * FROM raw_contacts").isEmpty());
        assertEquals("ACTION_CONTACT_DELETE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
