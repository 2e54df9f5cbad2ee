package com.tallavex.blch.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.contact.ContactsAddActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialTest {
    @Before
    public void setUp() {
        Providers.install();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dialPadBuildsNumberMatchesContactsAndCalls() {
        Providers.addContact("张三", "13800138000");
        Providers.addContact("张小三", "13800139999");
        Providers.addContact("李四", "13912340000");
        DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
        View call = (View) Ui.find(dial.getWindow().getDecorView(), "拨打").getParent();

        // An empty number places no call.
        Ui.click(call);
        assertNull(shadowOf(dial).getNextStartedActivity());

        for (int key : new int[]{R.id.btn1, R.id.btn3, R.id.btn8}) {
            Ui.click(dial.findViewById(key));
        }
        assertEquals("138", text(dial, R.id.callNum));
        assertEquals(View.VISIBLE, dial.findViewById(R.id.dial_search_contacts_linked_view).getVisibility());
        assertEquals("2人", text(dial, R.id.dial_search_contact_num));

        for (int key : new int[]{R.id.btn0, R.id.btn0, R.id.btn1, R.id.btn3, R.id.btn8, R.id.btn0, R.id.btn0, R.id.btn0}) {
            Ui.click(dial.findViewById(key));
        }
        assertEquals("1人", text(dial, R.id.dial_search_contact_num));
        assertEquals("张三", text(dial, R.id.dial_search_contactName));

        Ui.click(call);
        Intent placed = shadowOf(dial).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, placed.getAction());
        assertEquals("tel:13800138000", placed.getDataString());

        // A number no contact has offers to add one instead.
        Ui.click(dial.findViewById(R.id.btn9));
        assertEquals(View.GONE, dial.findViewById(R.id.dial_search_contacts_linked_view).getVisibility());
        assertEquals(View.VISIBLE, dial.findViewById(R.id.dial_search_add_contact).getVisibility());
        Ui.click(dial.findViewById(R.id.dial_search_add_contact));
        ContactsAddActivity add = Robolectric.buildActivity(ContactsAddActivity.class,
                shadowOf(dial).getNextStartedActivity()).setup().get();
        assertNotNull(Ui.find(add.getWindow().getDecorView(), "138001380009"));
    }
}
