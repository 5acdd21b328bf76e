/*
 * Robolectric tests of RegisterActivity's send-code button, its countdown, the agreement dialog,
 * registration errors and the policy links. Each test starts a fresh RegisterActivity. The send
 * and register helpers fill the fields, call the click handlers directly, let the looper run and
 * return the latest toast text. tick moves the main looper on one second at a time so each
 * countdown step can be checked.
 */
package net.taldano.streetview;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static net.taldano.streetview.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.view.View;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Map;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity r;

    @Before
    public void setUp() {
        launch();
        r = start(RegisterActivity.class);
    }

    private String send(String phone) {
        type(r, R.id.et_phoneNumber, phone);
        r.onSendClick(null);
        idle();
        return getTextOfLatestToast();
    }

    private String register(String phone, String code, String pwd) {
        type(r, R.id.et_phoneNumber, phone);
        type(r, R.id.et_verify_code, code);
        type(r, R.id.et_password, pwd);
        r.onRegisterClick(null);
        idle();
        return getTextOfLatestToast();
    }

    private void tick(int s) {
        for (int i = 0; i < s; i++) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void validPhoneSendsCodeAndCountsDown() {
        View b = r.findViewById(R.id.btn_send);
        type(r, R.id.et_phoneNumber, "12345");
        // The send button's background follows phone validity: grey for a five-digit number, the
        // normal shape once newPhone supplies a valid one.
        assertEquals(R.drawable.grey_button, shadowOf(b.getBackground()).getCreatedFromResId());
        String phone = newPhone();
        type(r, R.id.et_phoneNumber, phone);
        assertEquals(R.drawable.shape_button, shadowOf(b.getBackground()).getCreatedFromResId());
        b.performClick();
        idle();
        var l = ShadowLog.getLogsForTag("AGConnectAuth");
        // The newest AGConnectAuth log line must contain the phone, showing that the code request
        // reached the SDK.
        assertTrue(l.get(l.size() - 1).msg.contains(phone));
        // The countdown starts at 59 with the button not clickable; after 59 one-second ticks it
        // reads 0 s, and one more tick restores the send label and clickability.
        assertEquals("59 s", text(r, R.id.btn_send));
        assertFalse(b.isClickable());
        tick(59);
        assertEquals("0 s", text(r, R.id.btn_send));
        tick(1);
        assertEquals("发送", text(r, R.id.btn_send));
        assertTrue(b.isClickable());
    }

    @Test
    public void sendErrorsShowTheirToasts() throws Exception {
        assertEquals("请输入正确的手机号码.", send("12345"));
        String phone = newPhone();
        // The first send's toast is ignored; a second send 30 seconds later, still inside the
        // 60-second window, gets the too-frequent toast.
        send(phone);
        tick(30);
        assertEquals("发送太频繁了.", send(phone));
    }

    @Test
    public void registerAsksAgreementThenCreatesAccount() throws Exception {
        String phone = newPhone();
        send(phone);
        register(phone, lastCode(), "abc12345");
        // Without the agreement ticked, registering first opens a dialog, and declining it creates
        // no user.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(BUTTON_NEGATIVE);
        assertNull(AGConnectAuth.getInstance().getCurrentUser());
        r.onRegisterClick(null);
        // Calling the handler again reopens the dialog; accepting it registers the user and signs
        // them in.
        press(BUTTON_POSITIVE);
        assertEquals("注册成功.", getTextOfLatestToast());
        AGConnectUser u = AGConnectAuth.getInstance().getCurrentUser();
        assertEquals("+86-" + phone, u.getPhone());
        await(r::isFinishing);
        // BackendStub keeps a user record keyed by uid, with a default nickname and the bare phone
        // as userName.
        Map<String, String> b = BackendStub.users.get(u.getUid());
        assertEquals("新用户", b.get("nickname"));
        assertEquals(phone, b.get("userName"));
    }

    @Test
    public void registerErrorsShowTheirToasts() throws Exception {
        String used = signUp();
        AGConnectAuth.getInstance().signOut();
        // Ticking the agreement first keeps the dialog out of these cases.
        r.findViewById(R.id.agreeRadio).performClick();
        assertEquals("请输入正确的手机号验证码和密码.", register(newPhone(), "123456", "abcdefgh"));
        String phone = newPhone();
        send(phone);
        // A five-digit code after a real send yields the wrong-code toast; a phone already in use
        // gets the registered-user toast.
        assertEquals("验证码错误.", register(phone, "12345", "abc12345"));
        assertEquals("已注册用户.", register(used, "123456", "abc12345"));
        assertNull(AGConnectAuth.getInstance().getCurrentUser());
        assertFalse(r.isFinishing());
    }

    /**
     * Taps the link text, then checks that the next started intent targets WebViewActivity with
     * the given url and name extras.
     */
    private void link(String text, String url, String name) {
        click(r, text);
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
        assertEquals(name, i.getStringExtra("name"));
    }

    @Test
    public void linksOpenWebView() {
        link("《用户协议》", AppConfig.PROTOCOL_PAGE_URL, "用户协议");
        link("《隐私政策》", AppConfig.PRIVACY_PAGE_URL, "隐私政策");
        link("《VIP会员协议》", AppConfig.VIP_PROTOCOL_PAGE_URL, "VIP会员协议");
    }
}
