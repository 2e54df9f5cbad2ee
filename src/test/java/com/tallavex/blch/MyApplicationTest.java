package com.tallavex.blch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.UserSharedPreferences;
import com.tallavex.blch.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsItsServicesAndKeepsTheLoginState() {
        MyApplication app = MyApplication.getInstance();
        assertNotNull(app);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(SpeechUtility.getUtility());
        assertEquals(DeviceUtil.getDeviceId(app), JPushInterface.getAlias());
        assertFalse(MyApplication.isLogin());

        User user = User.getInstance();
        user.setId("7");
        user.setMobile("13800000000");
        new UserSharedPreferences().getInstance(app).putUserInfo(user);
        MyApplication.setCookies("JSESSIONID=abc");
        assertTrue(MyApplication.isLogin());

        MyApplication.logout();
        assertFalse(MyApplication.isLogin());
        assertEquals("", MyApplication.getCookies());
        assertNull(User.getInstance().getId());
    }
}
