/*
 * Tests Net.defRequire against the test server. A token expired on the server must make the
 * request sign the user out, send one login-status broadcast and clear the stored user, without
 * calling the callback. A request to a port nobody listens on must call back with ERR_MY, a fixed
 * message and the exception text as data.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPStaticUtils;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Net's paths: a 202 answer signs the user out instead of calling back; a transport error calls back ERR_MY. */
public class NetTest extends AppTestBase {

    @Test
    public void answer202SignsOutWithoutCallback() {
        Context app = RuntimeEnvironment.getApplication();
        // The sign-in is done by hand: an SMS code is requested, read back through the admin
        // endpoint and exchanged for the user, which loginCallback then stores.
        call("/member/getSmscode?phone=13600008888");
        String code = call("/admin/smscode?phone=13600008888").getJSONObject("data").getString("code");
        User user = JSON.parseObject(call("/member/checkLogin?phone=13600008888&vcode=" + code).getString("data"), User.class);
        UserHelper.loginCallback(user);
        AtomicInteger loginChanges = new AtomicInteger();
        // The receiver is registered after the sign-in, so it counts only the broadcasts sent by
        // the sign-out.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginChanges.incrementAndGet();
            }
        }, new IntentFilter(UserHelper.BROADCAST_LOGIN_STATUE));

        AtomicReference<BaseResult> ok = new AtomicReference<>();
        Net.defRequire(app, Net.USER_INFO, Collections.singletonMap("token", user.getToken()), ok::set);
        await("info", () -> ok.get() != null);
        // A first request with the valid token succeeds with 200, showing that the token works
        // before it is expired.
        assertEquals(200, ok.get().getCode());

        call("/admin/expire?token=" + user.getToken());
        AtomicReference<BaseResult> expired = new AtomicReference<>();
        Net.defRequire(app, Net.USER_INFO, Collections.singletonMap("token", user.getToken()), expired::set);
        await("signed out", () -> UserHelper.getUser() == null);
        // The extra idle lets any late callback arrive before the test checks that none came.
        idle();
        assertNull(expired.get());
        assertEquals(1, loginChanges.get());
        // The stored user under SP_KEY_USER must be emptied, not just the user in memory.
        assertEquals("", SPStaticUtils.getString("SP_KEY_USER"));
    }

    @Test
    public void transportErrorCallsBackErrMy() throws Exception {
        int closedPort;
        // The socket binds an ephemeral local port and the try block closes it, so the test relies
        // on that port refusing the connection, which gives a ConnectException.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        AtomicReference<BaseResult> result = new AtomicReference<>();
        // A full URL is passed here instead of a path, with no parameters.
        Net.defRequire(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closedPort + Net.USER_INFO, null, result::set);
        await("error", () -> result.get() != null);
        assertEquals(Net.ERR_MY, result.get().getCode());
        assertEquals("网络异常", result.get().getMsg());
        // The data is passed as the failure message, so a failing run shows what came back.
        assertTrue(result.get().getData(), result.get().getData().contains("ConnectException"));
    }
}
