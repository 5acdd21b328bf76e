/*
 * Robolectric tests of the login, pay, web view, account deletion and password change screens, run
 * against the AGConnect auth SDK and BackendStub. Most tests create an account through signUp,
 * sign out when needed, and drive screens through the login helper, which types a phone and
 * password, taps the button and lets the looper run. Results are read from the latest toast, the
 * current AGConnect user, whether a screen is finishing, and the next started activity. Accounts
 * made by signUp accept the password abc12345.
 */
package net.taldano.streetview;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static net.taldano.streetview.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.webkit.WebView;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {
    @Before
    public void setUp() {
        launch();
    }

    private static AGConnectUser user() {
        return AGConnectAuth.getInstance().getCurrentUser();
    }

    /**
     * Starts a new LoginActivity on each call and returns it so callers can check whether it
     * finished after the tap.
     */
    private static LoginActivity login(String phone, String pwd) {
        LoginActivity l = start(LoginActivity.class);
        type(l, R.id.et_phoneNumber, phone);
        type(l, R.id.et_password, pwd);
        l.findViewById(R.id.btn_login).performClick();
        idle();
        return l;
    }

    @Test
    public void loginSignsIn() throws Exception {
        String phone = signUp();
        AGConnectAuth.getInstance().signOut();
        LoginActivity l = login(phone, "abc12345");
        assertEquals("登录成功.", getTextOfLatestToast());
        // The SDK reports the phone with the +86- country prefix, so the number is compared in
        // that form.
        assertEquals("+86-" + phone, user().getPhone());
        assertTrue(l.isFinishing());
    }

    @Test
    public void loginFailuresToast() throws Exception {
        String phone = signUp();
        AGConnectAuth.getInstance().signOut();
        LoginActivity l = login(phone, "abc123456");
        assertTrue(getTextOfLatestToast().startsWith("登录失败"));
        // A four-digit phone and a letters-only password both give the same input-check toast, and
        // neither signs anyone in.
        login("1234", "abc12345");
        assertEquals("请输入正确的手机号码和密码.", getTextOfLatestToast());
        login(phone, "abcdefgh");
        assertEquals("请输入正确的手机号码和密码.", getTextOfLatestToast());
        assertNull(user());
        assertFalse(l.isFinishing());
    }

    @Test
    public void loginLinkAndBack() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity l = c.get();
        l.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), next(l));
        // Stopped while RegisterActivity is on top; signing up in the meantime makes the login
        // screen finish itself when it comes back.
        c.pause().stop();
        signUp();
        c.restart().start().resume();
        assertTrue(l.isFinishing());
        AGConnectAuth.getInstance().signOut();
        l = start(LoginActivity.class);
        assertFalse(l.isFinishing());
        l.onBackClick(null);
        assertTrue(l.isFinishing());
    }

    @Test
    public void payOrdersButWeChatIsMissing() throws Exception {
        PayActivity p = start(PayActivity.class);
        // Tapped while signed out, this gives only the please-log-in toast.
        p.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先登录.", getTextOfLatestToast());
        signUp();
        String uid = user().getUid();
        p.findViewById(R.id.btn_pay).performClick();
        await(() -> "未安装微信或微信版本过低，无法支付.".equals(getTextOfLatestToast()));
        // An order for this user is recorded with status 0, yet the user is not marked paid, since
        // the payment never completes without WeChat.
        assertTrue(BackendStub.orders.values().stream()
                .anyMatch(o -> uid.equals(o.get("uid")) && "0".equals(o.get("status"))));
        assertFalse(BackendStub.paid.contains(uid));
    }

    @Test
    public void webViewShowsNameAndLoadsUrl() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", AppConfig.HELP_PAGE_URL).putExtra("name", "帮助");
        WebViewActivity w = start(WebViewActivity.class, i);
        assertEquals("帮助", text(w, R.id.navigation_title));
        assertEquals(AppConfig.HELP_PAGE_URL, shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        w.onBackClick(null);
        assertTrue(w.isFinishing());
    }

    @Test
    public void logoffDeletesAccountAfterConfirm() throws Exception {
        String phone = signUp();
        LogoffActivity o = start(LogoffActivity.class);
        o.findViewById(R.id.btn_logoff).performClick();
        idle();
        // The negative button cancels deletion and keeps the user signed in.
        press(BUTTON_NEGATIVE);
        assertNotNull(user());
        o.findViewById(R.id.btn_logoff).performClick();
        idle();
        press(BUTTON_POSITIVE);
        assertEquals("注销成功.", getTextOfLatestToast());
        assertNull(user());
        assertTrue(o.isFinishing());
        Intent settings = shadowOf(o).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Settings is reopened with clear-top and single-top, so an existing settings screen is
        // brought forward instead of a new one being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, settings.getFlags());
        // The deleted account can no longer log in.
        login(phone, "abc12345");
        assertNull(user());
    }

    @Test
    public void changePwdSetsNewPassword() throws Exception {
        String phone = signUp();
        ChangePwdActivity c = start(ChangePwdActivity.class);
        // Six characters is below the eight-to-sixteen range, so the change is refused with a
        // toast.
        type(c, R.id.et_password, "short1");
        c.findViewById(R.id.btn_change_pwd).performClick();
        assertEquals("密码为8至16位字母和数字组合.", getTextOfLatestToast());
        type(c, R.id.et_password, "xyz98765");
        c.findViewById(R.id.btn_change_pwd).performClick();
        idle();
        assertTrue(c.isFinishing());
        AGConnectAuth.getInstance().signOut();
        // The old password now fails, and the new one signs in and finishes the login screen.
        login(phone, "abc12345");
        assertNull(user());
        assertTrue(login(phone, "xyz98765").isFinishing());
        assertNotNull(user());
    }
}
