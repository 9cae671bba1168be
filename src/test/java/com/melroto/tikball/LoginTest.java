/*
 * Drives the login flows in Robolectric against a local stub server. From the Mine tab of the main
 * screen, a tap on the user row first tries a one-tap sign-in, which takes the device's number
 * from the secverify.phone system property. When there is no number, or the server refuses it, the
 * tap starts LoginActivity instead. The tests read results from the views, the latest toast, the
 * shadow application's queue of started activities and UserHelper's current user. The SMS code the
 * server issued is fetched from its admin endpoint. Every tap idles the main looper afterwards, so
 * each click's posted work has run before the next assertion.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melroto.tikball.activity.DefWebActivity;
import com.melroto.tikball.activity.LoginActivity;
import com.melroto.tikball.activity.MainActivity;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.UserHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** One-tap login, SMS-code login, and the login form's checks. */
public class LoginTest extends AppTestBase {

    @Test
    public void smsLoginSignsInWithServerCode() {
        MainActivity main = start(MainActivity.class);
        TextView nick = openMine(main);
        // While nobody is signed in, the nickname view shows the sign-in prompt. The same view
        // object is checked again at the end to see it updated in place.
        assertEquals("登录 / 注册", nick.getText().toString());
        // no operator number on this device: the one-tap sign-in fails over to the SMS page
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main.findViewById(R.id.llUserInfo));
        // peek leaves the intent in the queue, so startNext on the next line can still launch it
        // as the real login page.
        await("login page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity login = startNext();
        assertTrue(login instanceof LoginActivity);

        TextView codeBtn = login.findViewById(R.id.tvCodeBtn);
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800001111");
        // A well-formed 11-digit mobile number alone enables the code button, though the code
        // field is still empty.
        assertTrue(codeBtn.isEnabled());
        tap(codeBtn);
        // The tap starts a countdown: the label shows the seconds left and the button stays
        // disabled until it ends.
        assertEquals("60秒", codeBtn.getText().toString());
        assertFalse(codeBtn.isEnabled());
        await("code sent", () -> "验证码已发送".equals(toast()));
        // After 59 s of looper time the button is still disabled, and after the 60th second it is
        // enabled with its original label, so the countdown is exactly 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(codeBtn.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(codeBtn.isEnabled());
        assertEquals("获取验证码", codeBtn.getText().toString());

        // the agreement and privacy links open the server's pages
        assertEquals(Config.USER_ARGUMENT, openedUrl(login.findViewById(R.id.tvArgument)));
        assertEquals(Config.USER_YS_ARGUMENT, openedUrl(login.findViewById(R.id.tvYinsi)));

        // The stub server's admin endpoint returns the code it issued for this phone, so no real
        // SMS is needed.
        String code = call("/admin/smscode?phone=13800001111").getJSONObject("data").getString("code");
        ((EditText) login.findViewById(R.id.etCode)).setText(code);
        // Phone and code valid is enough to enable the button. Ticking the agreement on the next
        // line is what lets the tap go through, as loginFormChecks shows with it unticked.
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        tap(login.findViewById(R.id.ivCheck));
        tap(login.findViewById(R.id.btnLogin));
        await("signed in", login::isFinishing);
        assertEquals("登录成功", toast());
        // The new account's nickname ends with the phone's last four digits, so 13800001111 gives
        // 球迷1111.
        assertEquals("球迷1111", UserHelper.getUser().getNickname());
        assertEquals("球迷1111", nick.getText().toString());
    }

    @Test
    public void oneTapLoginSignsInWithDeviceNumber() {
        // The one-tap path reports this property as the device's number. With 13900002222 the
        // nickname becomes 球迷2222.
        System.setProperty("secverify.phone", "13900002222");
        MainActivity main = start(MainActivity.class);
        TextView nick = openMine(main);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main.findViewById(R.id.llUserInfo));
        // Sign-in completes without any page, so the test waits for a current user rather than for
        // a started activity.
        await("one-tap sign-in", () -> UserHelper.getUser() != null);
        assertEquals("球迷2222", nick.getText().toString());
        // The token the app stored is accepted by the server's member endpoint.
        assertEquals(200, call("/member/getInfo?token=" + UserHelper.getUser().getToken()).getIntValue("code"));
        // The queue was cleared before the tap, so null proves that the one-tap path started no
        // login page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void oneTapRefusedOpensSmsLogin() {
        // a number the server cannot sign in: freeLogin answers 400 and the SMS page opens instead
        System.setProperty("secverify.phone", "10086");
        MainActivity main = start(MainActivity.class);
        openMine(main);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main.findViewById(R.id.llUserInfo));
        await("login page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The refusal leaves nobody signed in.
        assertNull(UserHelper.getUser());
    }

    @Test
    public void loginFormChecks() {
        // The login page is started directly, without the main screen.
        LoginActivity login = start(LoginActivity.class);
        EditText phone = login.findViewById(R.id.etPhone);
        EditText code = login.findViewById(R.id.etCode);
        View codeBtn = login.findViewById(R.id.tvCodeBtn);
        View loginBtn = login.findViewById(R.id.btnLogin);

        // a lone space is wiped; an empty phone gets no code
        phone.setText(" ");
        // The phone field strips a lone space as it is typed, leaving the field empty.
        assertEquals("", phone.getText().toString());
        tap(codeBtn);
        assertEquals("手机号码格式不正确", toast());
        assertFalse(codeBtn.isEnabled());

        // 11 digits that are no mobile number
        phone.setText("12345678901");
        // A number that fails the mobile pattern gets a toast as soon as it is entered, with no
        // tap. Its text differs from the empty-phone message above.
        assertEquals("手机号格式不正确", toast());
        code.setText("123456");
        assertFalse(codeBtn.isEnabled());
        assertFalse(loginBtn.isEnabled());

        // a short code
        phone.setText("13800003333");
        // Five digits is one short of the six the form wants. performClick runs the listener even
        // on a disabled view, so the form's own check puts up the toast.
        code.setText("12345");
        assertFalse(loginBtn.isEnabled());
        tap(loginBtn);
        assertEquals("验证码格式不正确", toast());

        // the right code, agreement not ticked: nothing is sent
        call("/member/getSmscode?phone=13800003333");
        // getSmscode made the server issue a code for this phone, and the admin lookup reads it
        // back.
        String right = call("/admin/smscode?phone=13800003333").getJSONObject("data").getString("code");
        code.setText(right);
        assertTrue(loginBtn.isEnabled());
        tap(loginBtn);
        assertEquals("请先阅读并同意用户协议和隐私政策", toast());
        // A second admin lookup still answers 200 after the refused tap, so the issued code is
        // still held by the server.
        assertEquals(200, call("/admin/smscode?phone=13800003333").getIntValue("code"));

        // ticked, a wrong code: the server's refusal is shown and the page stays
        tap(login.findViewById(R.id.ivCheck));
        // The chosen code always differs from the issued one: if the server issued 000000, 111111
        // is sent.
        code.setText(right.equals("000000") ? "111111" : "000000");
        tap(loginBtn);
        await("refused", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(UserHelper.getUser());
    }

    /** Clicks the Mine tab of the main screen and returns its nickname view. */
    private static TextView openMine(MainActivity main) {
        // tap with a text finds the view showing 我 under the decor view.
        tap(main.getWindow().getDecorView(), "我");
        return main.findViewById(R.id.tvNickName);
    }

    private static void tap(View v) {
        // performClick only runs the listener; idle then runs whatever it posted to the main
        // looper.
        v.performClick();
        idle();
    }

    private static String openedUrl(View link) {
        // The queue is cleared first, so the next started activity is the one this link starts. It
        // must be DefWebActivity, and its url extra is returned.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(link);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefWebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    private static String toast() {
        // Toasts use a custom layout whose text sits in tvMsg. Null means no toast has been shown
        // yet.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
    }
}
