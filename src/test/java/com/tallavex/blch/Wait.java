package com.tallavex.blch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tallavex.blch.common.User;
import com.tallavex.blch.download.DownloadManager;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.login.LoginWithPassReq;
import com.tallavex.blch.network.response.JsonStrResponse;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.robolectric.util.ReflectionHelpers;

/** Lets the main looper run the replies that come back from the server stand-in. */
public final class Wait {
    private Wait() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until the download manager's thread for url has ended, as it does after a pause. */
    public static void downloadEnded(String url) throws Exception {
        Set<?> loading = ReflectionHelpers.getField(DownloadManager.INSTANCE, "loading");
        until(() -> !loading.contains(url));
    }

    /** Logs in through the app's network layer, as the login screen does, and keeps the user's id. */
    public static void login(String id, String mobile, String password) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        LoginWithPassReq req = new LoginWithPassReq();
        req.mobile = mobile;
        req.password = password;
        new OkHttpUtil().doPost(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                done.set(response.isSuccess());
            }
        });
        until(done::get);
        User.getInstance().setId(id);
    }
}
