package com.tallavex.blch.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.Wait;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        Providers.install();
    }

    private static List<ContentValues> data(long contactId, String mimetype) {
        return Providers.rows("com.android.contacts",
                "SELECT data1, data15 FROM view_data WHERE contact_id = ? AND mimetype = ? ORDER BY _id",
                String.valueOf(contactId), mimetype);
    }

    private static ContactInfo finishedWith(Activity activity) throws Exception {
        Wait.until(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (ContactInfo) shadow.getResultIntent().getSerializableExtra("data");
    }

    @Test
    public void addsContactWithNumbersAndPhotoButNotWithoutName() throws Exception {
        ContactsAddActivity add = Robolectric.buildActivity(ContactsAddActivity.class, new Intent()).setup().get();
        LinearLayout rows = add.findViewById(R.id.lladdcontacts_phone);
        ((EditText) rows.getChildAt(0).findViewById(R.id.item_addcontacts_phone)).setText("13800138000");

        Ui.click(add.findViewById(R.id.llcontactsadd_save));
        assertEquals("请输入联系人姓名", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_content)).getText());
        assertTrue(Providers.rows("com.android.contacts", "SELECT * FROM raw_contacts").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) add.findViewById(R.id.contactsadd_setname)).setText("张三");
        Ui.click(add.findViewById(R.id.contactsadd_newphone));
        ((EditText) rows.getChildAt(1).findViewById(R.id.item_addcontacts_phone)).setText("057188886666");

        // The photo comes from the avatar screen: the first built-in picture.
        Ui.click(add.findViewById(R.id.llcontactsadd_image));
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(SelectImgHeadActivity.class.getName(), pick.getComponent().getClassName());
        SelectImgHeadActivity heads = Robolectric.buildActivity(SelectImgHeadActivity.class, pick).setup().get();
        GridView grid = heads.findViewById(R.id.grid_view);
        Ui.clickRow(grid, 0);
        assertTrue(heads.isFinishing());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(heads).getResultIntent());
        assertEquals("修改头像", ((TextView) add.findViewById(R.id.contactsadd_setheadtext)).getText());

        Ui.click(add.findViewById(R.id.llcontactsadd_save));
        ContactInfo saved = finishedWith(add);
        long id = Long.parseLong(saved.contactId);
        assertEquals("张三", data(id, "vnd.android.cursor.item/name").get(0).getAsString("data1"));
        List<ContentValues> phones = data(id, "vnd.android.cursor.item/phone_v2");
        assertEquals(2, phones.size());
        assertEquals("13800138000", phones.get(0).getAsString("data1"));
        assertEquals("057188886666", phones.get(1).getAsString("data1"));
        assertNotNull(ContactUtils.getDisplayPhoto(RuntimeEnvironment.getApplication(), id));
    }

    @Test
    public void editsNameAndNumbersAndTellsOtherScreens() throws Exception {
        long id = Providers.addContact("李四", "13912340000", "13912341111");
        Intent intent = new Intent().putExtra(ContactsAddActivity.INTENT_ID, String.valueOf(id));
        ContactsAddActivity edit = Robolectric.buildActivity(ContactsAddActivity.class, intent).setup().get();
        LinearLayout rows = edit.findViewById(R.id.lladdcontacts_phone);
        Wait.until(() -> rows.getChildCount() == 2);
        EditText name = edit.findViewById(R.id.contactsadd_setname);
        assertEquals("李四", name.getText().toString());

        name.setText("李四叔");
        Ui.click(rows.getChildAt(0).findViewById(R.id.item_addcontacts_delete));
        Ui.click(edit.findViewById(R.id.llcontactsadd_save));
        assertEquals(String.valueOf(id), finishedWith(edit).contactId);

        assertEquals("李四叔", data(id, "vnd.android.cursor.item/name").get(0).getAsString("data1"));
        List<ContentValues> phones = data(id, "vnd.android.cursor.item/phone_v2");
        assertEquals(1, phones.size());
        assertEquals("13912341111", phones.get(0).getAsString("data1"));
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("ACTION_CONTACT_EDIT", broadcast.getAction());
        assertEquals(String.valueOf(id), broadcast.getStringExtra("contactId"));
    }
}
