package com.tallavex.blch.sms;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    @Before
    public void setUp() {
        Providers.install();
    }

    @Test
    public void deletesSelectedConversations() throws Exception {
        long now = System.currentTimeMillis();
        Providers.addSms("13800000001", 1, "一", now - 3000, true);
        Providers.addSms("13800000002", 1, "二", now - 2000, true);
        Providers.addSms("13800000002", 2, "二回", now - 1500, true);
        Providers.addSms("13800000003", 1, "三", now - 1000, true);
        Providers.addContact("王五", "13800000003");
        SMSSelectDelActivity del = Robolectric.buildActivity(SMSSelectDelActivity.class).setup().get();
        ListView list = del.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("王五", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText());

        Ui.clickRow(list, 0);
        Ui.clickRow(list, 1);
        assertEquals("删除(2)", ((TextView) del.findViewById(R.id.tvNum)).getText());
        Ui.click(del.findViewById(R.id.llDeleteContact));
        Ui.clickInDialog("确定");
        List<ContentValues> left = Providers.rows("sms", "SELECT address FROM sms");
        assertEquals(1, left.size());
        assertEquals("13800000001", left.get(0).getAsString("address"));
        assertEquals(1, list.getAdapter().getCount());
    }
}
