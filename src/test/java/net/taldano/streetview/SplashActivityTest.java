/*
 * Robolectric tests of SplashActivity's first-launch consent screen, its refusal dialog, the
 * policy links, the splash ad on later launches, and its handling of back. first clears the "data"
 * preferences so the consent view shows. assertEntered checks that entering writes first_launch as
 * no and starts MainActivity. ad starts the splash with the given extras and returns the ad view
 * placed in the splash container.
 */
package net.taldano.streetview;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static net.taldano.streetview.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SharedPreferences sp;

    @Before
    public void setUp() {
        launch();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
    }

    private SplashActivity first() {
        // Clearing every preference makes each call look like a first launch.
        sp.edit().clear().commit();
        return start(SplashActivity.class);
    }

    private void assertEntered(SplashActivity s) {
        assertEquals("no", sp.getString("first_launch", ""));
        assertEquals(MainActivity.class.getName(), next(s));
    }

    @Test
    public void firstLaunchShowsConsentAndContinueOpensMain() {
        SplashActivity s = first();
        assertEquals(VISIBLE, s.findViewById(R.id.layoutView).getVisibility());
        assertEquals(VISIBLE, s.findViewById(R.id.btn_continue).getVisibility());
        assertEquals(GONE, s.findViewById(R.id.splash_container).getVisibility());
        // Nothing is started until continue is tapped.
        assertNull(next(s));
        s.findViewById(R.id.btn_continue).performClick();
        idle();
        assertEntered(s);
        // UMConfigure must be initialised once MainActivity starts after consent.
        start(MainActivity.class);
        assertTrue(UMConfigure.isInit);
        assertTrue(UMConfigure.getInitStatus());
    }

    @Test
    public void refuseDialogAgreeEnters() {
        SplashActivity s = first();
        click(s, "不同意");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal dialog's negative button is tapped inside endsProcess, and the assertion
        // requires that call to return true.
        assertTrue(endsProcess(() -> {
            d.getButton(BUTTON_NEGATIVE).performClick();
            idle();
        }));
        // A second refusal dialog, accepted this time, enters the app instead.
        click(s, "不同意");
        assertNull(next(s));
        press(BUTTON_POSITIVE);
        assertEntered(s);
    }

    @Test
    public void linksOpenWebView() {
        SplashActivity s = first();
        for (String[] p : new String[][]{{"《用户协议》", AppConfig.PROTOCOL_PAGE_URL, "用户协议"}, {"《隐私政策》", AppConfig.PRIVACY_PAGE_URL, "隐私政策"}}) {
            click(s, p[0]);
            Intent i = shadowOf(s).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(p[1], i.getStringExtra("url"));
            assertEquals(p[2], i.getStringExtra("name"));
        }
    }

    private View ad(Intent extras) {
        SplashActivity s = start(SplashActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // With these extras the consent views stay hidden, MainActivity is started and the splash
        // is finishing.
        assertEquals(GONE, s.findViewById(R.id.layoutView).getVisibility());
        assertEquals(GONE, s.findViewById(R.id.btn_continue).getVisibility());
        assertEquals(MainActivity.class.getName(), next(s));
        assertTrue(s.isFinishing());
        return ((ViewGroup) s.findViewById(R.id.splash_container)).getChildAt(0);
    }

    @Test
    public void laterLaunchShowsSplashAdThenMain() {
        // An empty splash_rit falls back to the default open-screen id; an express id is used as
        // given and gets a different background colour.
        View plain = ad(new Intent().putExtra("splash_rit", ""));
        assertEquals(AppConfig.BU_OPEN_SCREEN_ID, plain.getContentDescription());
        View express = ad(new Intent().putExtra("splash_rit", "887654321").putExtra("is_express", true));
        assertEquals("887654321", express.getContentDescription());
        assertNotEquals(((ColorDrawable) plain.getBackground()).getColor(), ((ColorDrawable) express.getBackground()).getColor());
    }

    @Test
    public void backIsSwallowed() {
        SplashActivity s = first();
        // A full down-and-up back press leaves the splash running.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(s.isFinishing());
    }
}
