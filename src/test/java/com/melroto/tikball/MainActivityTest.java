/*
 * Starts the main screen once, with global state prepared, and checks in one pass: the bottom
 * tabs, the "+" button, the update dialog, the built-in scripts in ScriptStoreSQLite, the one-tap
 * pre-fetch and the phone-state permission request. Static fields of SecVerifyUtil and
 * PermissionUtils are reset by reflection before the start, so the start-up tasks run as in a
 * fresh process. They are read again afterwards to see what the start did. shownFragment,
 * updateDialog and toast locate the visible fragment, the update dialog and the latest toast text.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gm.webview.model.ScriptId;
import com.gm.webview.store.ScriptStoreSQLite;
import com.melroto.tikball.activity.MainActivity;
import com.melroto.tikball.fragment.DouyinFragment;
import com.melroto.tikball.fragment.MatchParentFragment;
import com.melroto.tikball.fragment.MineFragment;
import com.melroto.tikball.helper.SecVerifyUtil;
import com.mob.secverify.SecVerify;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The main screen: its tabs, the "+" button and what it starts with (update check, scripts, one-tap pre-fetch). */
public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTabsSwitchesFragmentsAndRunsStartTasks() throws Exception {
        // The stub server now advertises version 9.9 (code 99). The start's update check therefore
        // finds a newer version and shows the dialog awaited later.
        call("/admin/version?code=99&name=9.9");
        Field isInit = SecVerifyUtil.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        // The number is set only around the start and cleared in finally, so later tests never
        // inherit it, even if the start throws.
        System.setProperty(SecVerify.PHONE_PROPERTY, "13800000031");
        Field permissionRequest = PermissionUtils.class.getDeclaredField("sInstance");
        permissionRequest.setAccessible(true);
        // With the singleton null, any instance found after the start was created by a request
        // this start made.
        permissionRequest.set(null, null);
        MainActivity a;
        try {
            a = start(MainActivity.class);
        } finally {
            System.clearProperty(SecVerify.PHONE_PROPERTY);
        }
        View root = a.getWindow().getDecorView();
        // Tab taps are limited to the bar holding "+", so a matching text elsewhere on the screen
        // is never hit.
        View tabs = (View) a.findViewById(R.id.ivAdd).getParent(); // the bottom bar

        assertTrue(texts(root).containsAll(Arrays.asList("首页", "赛事", "我", "+")));
        assertEquals(DouyinFragment.class, shownFragment(a).getClass());
        tap(tabs, "赛事");
        assertEquals(MatchParentFragment.class, shownFragment(a).getClass());
        tap(tabs, "我");
        assertEquals(MineFragment.class, shownFragment(a).getClass());
        tap(tabs, "首页");
        assertEquals(DouyinFragment.class, shownFragment(a).getClass());

        View add = a.findViewById(R.id.ivAdd);
        // Successive taps on "+" alternate their toasts: 暂无权限2, then 暂无权限1, then 暂无权限2 again.
        add.performClick();
        idle();
        assertEquals("暂无权限2", toast());
        add.performClick();
        idle();
        assertEquals("暂无权限1", toast());
        add.performClick();
        idle();
        assertEquals("暂无权限2", toast());

        // The dialog is found by its tvVersionName view and must show the version name the server
        // advertised.
        await("the update dialog", () -> updateDialog() != null);
        assertTrue(texts(updateDialog().getWindow().getDecorView()).contains("版本号：9.9"));

        ScriptStoreSQLite store = App.getInstance().getScriptStore();
        await("internal scripts installed", () -> store.get(new ScriptId("SdMatchTabs", "api.sdsd.site")) != null
                && store.get(new ScriptId("SdDataLinks", "api.sdsd.site")) != null);

        // the one-tap pre-fetch ran (it sets the sign-in page up first) since this device has a number
        assertTrue((Boolean) isInit.get(null));

        // the phone-state permission is asked for once (each request is a new PermissionUtils): refused,
        // the screen resumes without asking again
        Object asked = permissionRequest.get(null);
        assertNotNull(asked);
        // The activity is paused and resumed after the refusal. The singleton stays the same
        // instance, which shows that the resume made no new request.
        controllers.get(0).pause().resume();
        idle();
        assertSame(asked, permissionRequest.get(null));
    }

    private static Fragment shownFragment(MainActivity a) {
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A fragment counts as shown only if it is not hidden and its view exists and is
            // VISIBLE. The assert inside the loop fails if two qualify.
            if (!f.isHidden() && f.getView() != null && f.getView().getVisibility() == View.VISIBLE) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tvVersionName) != null) {
                return d;
            }
        }
        return null;
    }

    /** The text of the toast ToastHelper.show put up last (blankj's ToastUtils shows it as a picture). */
    private static String toast() throws Exception {
        // ToastUtils keeps its last toast in a static weak reference; the toast's view sits in
        // AbsToast's mToastView field. The first text found in that view is returned.
        Field last = ToastUtils.class.getDeclaredField("sWeakToast");
        last.setAccessible(true);
        Object toast = ((WeakReference<?>) last.get(null)).get();
        Field view = Class.forName("com.blankj.utilcode.util.ToastUtils$AbsToast").getDeclaredField("mToastView");
        view.setAccessible(true);
        List<String> t = texts((View) view.get(toast));
        return t.isEmpty() ? null : t.get(0);
    }
}
