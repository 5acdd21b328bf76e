/*
 * Robolectric tests of SettingActivity's header, its menu rows, the pages that differ by channel,
 * and a first row named by config. row taps a list position, lets the looper run and returns the
 * next started intent, which also removes it from the queue. page additionally requires that
 * intent to open WebViewActivity and returns its url.
 */
package net.taldano.streetview;

import static net.taldano.streetview.AppHelper.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.ProfileRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity s;

    @Before
    public void setUp() {
        AppHelper.launch();
    }

    private Intent row(int p) {
        ((ListView) s.findViewById(R.id.listView)).performItemClick(null, p, p);
        idle();
        return shadowOf(s).getNextStartedActivity();
    }

    private String page(int p) {
        Intent i = row(p);
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    @Test
    public void headerShowsUserAndOpensAccount() throws Exception {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        s = c.get();
        // Signed out, the header shows the register/login label and opens LoginActivity. After
        // sign-up and a resume it shows the phone; after a display name is set it shows that name
        // and opens UserActivity.
        assertEquals("注册/登录", text(s, R.id.tv_nick_name));
        s.findViewById(R.id.topView).performClick();
        assertEquals(LoginActivity.class.getName(), next(s));
        String phone = signUp();
        c.pause().resume();
        assertEquals(phone, text(s, R.id.tv_nick_name));
        AGConnectAuth.getInstance().getCurrentUser().updateProfile(new ProfileRequest.Builder().setDisplayName("小明").build());
        idle();
        c.pause().resume();
        assertEquals("小明", text(s, R.id.tv_nick_name));
        s.findViewById(R.id.topView).performClick();
        assertEquals(UserActivity.class.getName(), next(s));
    }

    @Test
    public void rowsOpenTheirPages() throws Exception {
        s = start(SettingActivity.class);
        // Row 0 depends on sign-in: signed out it opens LoginActivity with a please-log-in toast,
        // and signed in it opens PayActivity.
        assertEquals(LoginActivity.class.getName(), row(0).getComponent().getClassName());
        assertEquals("请先登录.", ShadowToast.getTextOfLatestToast());
        // Row 1's intent is taken off the queue here so that page(2) does not read it.
        row(1);
        assertEquals(AppConfig.HELP_PAGE_URL, page(2));
        assertEquals(AppConfig.PROTOCOL_PAGE_URL, page(3));
        assertEquals(AppConfig.PRIVACY_PAGE_URL, page(4));
        // Row 5 opens a dialog whose version text must read 1.0.official and whose ICP line fires
        // an ACTION_VIEW intent.
        row(5);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("1.0.official", ((TextView) d.findViewById(R.id.version)).getText().toString());
        d.findViewById(R.id.icp).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(s).getNextStartedActivity().getAction());
        signUp();
        s = start(SettingActivity.class);
        assertEquals(PayActivity.class.getName(), row(0).getComponent().getClassName());
    }

    @Test
    public void vivoGetsOwnHelpAndPrivacy() throws Exception {
        setChannel("VIVO");
        // launch runs again after the channel is set and before the screen starts.
        AppHelper.launch();
        s = start(SettingActivity.class);
        assertEquals(AppConfig.HELP_PAGE_URL_VIVO, page(2));
        assertEquals(AppConfig.PRIVACY_PAGE_URL_VIVO, page(4));
    }

    @Test
    public void configMenuNamesFirstRow() throws Exception {
        BackendStub.setConfig(1, "支持作者");
        s = start(SettingActivity.class);
        ListView l = s.findViewById(R.id.listView);
        // After setConfig(1, 支持作者), the first row takes that text; getView builds a fresh row view
        // on each poll.
        await(() -> "支持作者".equals(((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.name)).getText().toString()));
        BackendStub.failing = true;
        s = start(SettingActivity.class);
        ListView m = s.findViewById(R.id.listView);
        // With the backend failing, the row keeps its default label once pending work settles.
        settle();
        assertEquals("打赏开发者", ((TextView) m.getAdapter().getView(0, null, m).findViewById(R.id.name)).getText().toString());
    }
}
