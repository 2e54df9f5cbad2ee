package com.tallavex.blch.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.Wait;
import com.tallavex.blch.network.request.login.LoginAutoReq;
import com.tallavex.blch.network.request.login.LoginWithPassReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.login.LoginRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import okhttp3.Call;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {
    private StubServer server;
    private JsonStrResponse response;
    private Exception error;

    private final OkHttpCallBack callBack = new OkHttpCallBack() {
        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
        }

        @Override
        public void onResponse(JsonStrResponse res, int id) {
            response = res;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.addUser("13800000000", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String password) throws Exception {
        LoginWithPassReq req = new LoginWithPassReq();
        req.mobile = "13800000000";
        req.password = password;
        new OkHttpUtil().doPost(req, callBack);
        Wait.until(() -> response != null || error != null);
    }

    @Test
    public void successParsesDataAndKeepsTheSessionCookie() throws Exception {
        login("secret");
        assertTrue(response.isSuccess());
        LoginRes user = JsonObjResponse.newInstance(LoginRes.class, response).jsonObj;
        assertEquals("13800000000", user.getMobile());
        assertTrue(MyApplication.getCookies().startsWith("JSESSIONID="));

        response = null;
        new OkHttpUtil().doPost(new LoginAutoReq(), callBack);
        Wait.until(() -> response != null);
        assertTrue(response.isSuccess());
    }

    @Test
    public void failCodeReachesOnResponse() throws Exception {
        login("wrong");
        assertTrue(response.isFail());
        assertEquals("", MyApplication.getCookies());
    }

    @Test
    public void unreachableServerCallsOnError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(StubServer.SERVER, "http://127.0.0.1:" + port);
        login("secret");
        assertNotNull(error);
    }
}
