package com.tallavex.blch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.Person;
import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.common.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The login screen the guide opens: password, SMS code, registering, and a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        login = Person.throughGuide(Person.launch());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndKeepsTheServersStepTarget() throws Exception {
        server.store.put("motion.target." + server.addUser("13800000002", "secret2").id, 8000);
        Person.type(login, R.id.login_mobile, "13800000002");
        Person.type(login, R.id.login_password, "wrong22");
        Person.click(login, R.id.login);
        Wait.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.isLogin());

        Person.type(login, R.id.login_password, "secret2");
        Person.click(login, R.id.login);
        Person.next(login, PromoteActivity.class);
        assertTrue(MyApplication.isLogin());
        assertEquals("13800000002", User.getInstance().getMobile());
        assertEquals(8000, PreferenceManager.getDefaultSharedPreferences(login)
                .getInt(SharedPreferencesConfig.motionTarget, 0));
    }

    @Test
    public void smsCodeLoginSendsBackTheCodeTheServerIssued() throws Exception {
        server.addUser("13800000003", "secret3");
        Person.click(login, R.id.login_without_nopass);
        Person.type(login, R.id.login_mobile, "13800000003");
        Person.click(login, R.id.login_without_pass_btnSms);
        Wait.until(() -> server.store.containsKey("sms.13800000003"));
        Wait.until(() -> Person.text(login, R.id.login_without_pass_btnSms).endsWith("秒"));
        assertFalse(login.findViewById(R.id.login_without_pass_btnSms).isEnabled());

        Person.type(login, R.id.login_without_pass_code, (String) server.store.get("sms.13800000003"));
        Person.click(login, R.id.login);
        Person.next(login, PromoteActivity.class);
        assertTrue(MyApplication.isLogin());
    }

    @Test
    public void registeringWithTheSmsCodeLetsTheNewUserLogIn() throws Exception {
        Person.click(login, R.id.login_newuser_regist);
        RegistUserActivity regist = Person.next(login, RegistUserActivity.class);
        Person.type(regist, R.id.regist_phone, "13800000004");
        Person.click(regist, R.id.regist_code_btn);
        Wait.until(() -> server.store.containsKey("sms.13800000004"));
        Person.type(regist, R.id.regist_code, (String) server.store.get("sms.13800000004"));
        Person.type(regist, R.id.regist_password, "secret4");
        Person.click(regist, R.id.regist_submit);
        Wait.until(regist::isFinishing);
        assertNotNull(server.findUser("13800000004"));

        Person.type(login, R.id.login_mobile, "13800000004");
        Person.type(login, R.id.login_password, "secret4");
        Person.click(login, R.id.login);
        Person.next(login, PromoteActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCode() throws Exception {
        server.addUser("13800000005", "old555");
        Person.click(login, R.id.login_forget_password);
        ForgetPassActivity forget = Person.next(login, ForgetPassActivity.class);
        Person.type(forget, R.id.login_forget_password_phone, "13800000005");
        Person.click(forget, R.id.login_forget_password_code_btn);
        Wait.until(() -> server.store.containsKey("sms.13800000005"));
        Person.type(forget, R.id.login_forget_password_code, (String) server.store.get("sms.13800000005"));
        Person.click(forget, R.id.login_forget_password_next);
        ResetPasswordActivity reset = Person.next(forget, ResetPasswordActivity.class);
        Person.type(reset, R.id.reset_password, "new555");
        Person.type(reset, R.id.reset_password_confirm, "new555");
        Person.click(reset, R.id.reset_password_submit);
        LoginActivity again = Person.next(reset, LoginActivity.class);
        assertEquals(1, again.getIntent().getIntExtra("channel", 0));

        Person.type(again, R.id.login_mobile, "13800000005");
        Person.type(again, R.id.login_password, "new555");
        Person.click(again, R.id.login);
        Person.next(again, PromoteActivity.class);
    }
}
