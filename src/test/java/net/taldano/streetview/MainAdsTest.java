/*
 * Robolectric tests of MainActivity's banner ads, its login prompt when signed out, and its
 * paid-status checks, varied through BackendStub's config, sign-in state and the "data"
 * preferences. setUp launches the app and grants both location permissions before any screen is
 * built. main() builds a fresh MainActivity after emptying the queue of started activities.
 * payChecks counts logged paid-status responses. Minute and hour stamps written to the preferences
 * decide when the full-screen ad and the pay screen may appear.
 */
package net.taldano.streetview;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static net.taldano.streetview.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.huawei.agconnect.auth.AGConnectAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MainAdsTest {
    private static final String PAY = PayActivity.class.getName();
    private Application app;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        launch();
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("data", 0);
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    private ActivityController<MainActivity> main() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c;
    }

    private static long payChecks() {
        return logged("payStatusResp");
    }

    /**
     * True only when the newest alert dialog has the login-prompt title; false when no dialog was
     * shown.
     */
    private static boolean loginPrompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && "登录提示".equals(shadowOf(d).getTitle());
    }

    @Test
    public void configAdZeroShowsNoAds() throws Exception {
        BackendStub.setConfig(0, "开通会员");
        // Cleared so the await below passes only once this test's stub config has been loaded.
        BaseApplication.config = null;
        MainActivity m = main().get();
        await(() -> BaseApplication.config != null);
        idle();
        assertEquals(0, banners(m));
        assertFalse(loginPrompt());
        assertFalse(sp.contains("interstitial_show_date"));
    }

    @Test
    public void adsThenLoginPromptWhenSignedOut() throws Exception {
        MainActivity m = main().get();
        await(MainAdsTest::loginPrompt);
        assertEquals(AppConfig.BU_BANNER_ID, ((ViewGroup) m.findViewById(R.id.bannerView)).getChildAt(0).getContentDescription());
        assertEquals(1, banners(m));
        press(BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next(m));
    }

    @Test
    public void failedConfigShowsAds() throws Exception {
        BackendStub.failing = true;
        MainActivity m = main().get();
        await(() -> banners(m) == 1);
    }

    @Test
    public void adCloseChecksPayWhenSignedIn() throws Exception {
        signUp();
        MainActivity m = main().get();
        // Two paid-status responses are awaited, yet only one PayActivity start is expected.
        await(() -> payChecks() == 2);
        assertEquals(1, banners(m));
        assertFalse(loginPrompt());
        assertEquals(PAY, next(m));
        assertNull(next(m));
    }

    @Test
    public void fullScreenAdOncePerMinuteOnFourChannels() throws Exception {
        BackendStub.setConfig(0, "开通会员");
        MainActivity m = main().get();
        // Called before the stamp is taken so the current minute should not roll over while the
        // five channels are checked.
        awayFromMinuteEdge();
        // the street screen's stamp of this minute
        String now = new SimpleDateFormat("yyyy年MM月dd日HH时mm分").format(new Date());
        for (String ch : new String[]{"official", "OPPO", "xiaomi", "VIVO", "honor"}) {
            setChannel(ch);
            Robolectric.setupActivity(SplashActivity.class);
            idle();
            sp.edit().putString("interstitial_show_date", now).commit();
            // With this minute's stamp stored, only the official channel may still show the ad;
            // the channel name is the failure message.
            assertEquals(ch, ch.equals("official"), m.canShowInterstitial());
        }
        // A stamp from another minute, here 10:05 on a past day, does not match now, so the ad is
        // allowed again with the last channel set, honor.
        sp.edit().putString("interstitial_show_date", "2020年01月01日10时05分").commit();
        assertTrue(m.canShowInterstitial());
    }

    @Test
    public void payCheckOnResumeOncePerHour() throws Exception {
        BackendStub.setConfig(0, "开通会员");
        signUp();
        awayFromMinuteEdge();
        ActivityController<MainActivity> c = main();
        MainActivity m = c.get();
        await(() -> payChecks() == 1);
        assertEquals(PAY, next(m));
        c.pause().resume();
        // The second resume gets a response but opens no pay screen while the stored hour stamp
        // still stands.
        await(() -> payChecks() == 2);
        assertNull(next(m));
        // Backdating the hour stamp to 10 o'clock on a past day makes the next resume open the pay
        // screen again.
        sp.edit().putString("can_checked_pay_status", "2020年01月01日10时").commit();
        c.pause().resume();
        await(() -> payChecks() == 3);
        assertEquals(PAY, next(m));
        // The user is marked paid and every stamp is cleared: the fourth check still runs but must
        // not open the pay screen.
        BackendStub.setPaid(AGConnectAuth.getInstance().getCurrentUser().getUid());
        sp.edit().clear().commit();
        c.pause().resume();
        await(() -> payChecks() == 4);
        assertNull(next(m));
    }
}
