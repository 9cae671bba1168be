package com.melroto.tikball;

import android.app.Application;

import com.arialyy.aria.core.Aria;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.gm.webview.store.ScriptStoreSQLite;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.OkGoHelper;

import java.lang.reflect.Method;

/**
 * The Application. It sets up the HTTP client before any request and holds the one script store.
 */
public class App extends Application {

    /**
     * Set in onCreate, so it is null only before the process has created the Application.
     */
    public static App mApplication;

    private ScriptStoreSQLite mScriptStore;

    public static App getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        OkGoHelper.init(this);
        registerBuses();
    }

    /**
     * The registration that blankj's Gradle bus plugin generates from the @BusUtils.Bus handlers
     * (tag, class, method, parameter type and name), so that BusUtils.post reaches them.
     */
    private static void registerBuses() {
        String login = UserHelper.BROADCAST_LOGIN_STATUE;
        String[][] buses = {
                {login, "com.melroto.tikball.fragment.DouyinFragment", "onLoginChange", "", ""},
                {"BUS_VIDEO_LIKE", "com.melroto.tikball.fragment.DouyinFragment", "onVideoLikeChange", "java.util.Map", "mapData"},
                {login, "com.melroto.tikball.fragment.MineFragment", "loginChanged", "", ""},
                {login, "com.melroto.tikball.fragment.MatchFragment", "onLoginChange", "", ""},
                {login, "com.melroto.tikball.fragment.MatchChildIndexFragment", "onLoginChange", "", ""},
                {login, "com.melroto.tikball.fragment.MatchChildCollectFragment", "onLoginChanged", "", ""},
        };
        try {
            Method getInstance = BusUtils.class.getDeclaredMethod("getInstance");
            Method registerBus = BusUtils.class.getDeclaredMethod("registerBus", String.class, String.class,
                    String.class, String.class, String.class, boolean.class, String.class, int.class);
            getInstance.setAccessible(true);
            registerBus.setAccessible(true);
            Object bus = getInstance.invoke(null);
            for (String[] b : buses) {
                registerBus.invoke(bus, b[0], b[1], b[2], b[3], b[4], false, "MAIN", 0);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Called by MainActivity before it creates UpdateHelper. UpdateHelper hands Aria an object that
     * is not a Context, so Aria must already know the Application. Repeated calls are harmless.
     */
    public void onMainActivityStart() {
        Aria.init(this);
    }

    /**
     * The internal scripts' store, shared by the script sync and the web pages that run them.
     */
    public synchronized ScriptStoreSQLite getScriptStore() {
        if (mScriptStore == null) {
            mScriptStore = new ScriptStoreSQLite(this);
        }
        return mScriptStore;
    }
}
