/*
 * Robolectric tests of MainActivity, the map screen. Each test first runs AppHelper.launch, then
 * sets the BackendStub config's ad switch to 0, which the config model marks as showing no ads.
 * The tests drive the screen through its click handlers, key handler and dialogs. They check the
 * map's status, the two location labels, toasts and which activity the screen starts next. main()
 * grants location permissions beforehand, except in tests that walk through the permission dialog
 * themselves.
 */
package net.taldano.streetview;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static net.taldano.streetview.AppHelper.await;
import static net.taldano.streetview.AppHelper.idle;
import static net.taldano.streetview.AppHelper.next;
import static net.taldano.streetview.AppHelper.press;
import static net.taldano.streetview.AppHelper.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two permissions in the order the screen requests them; the assertArrayEquals in
     * permissionAgreeStartsLocation depends on this order.
     */
    private static final String[] LOC = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};

    @Before
    public void setUp() {
        AppHelper.launch();
        // Overrides launch's default switch of 1, so tests run with ads off unless they raise it
        // again.
        BackendStub.setConfig(0, "开通会员");
    }

    private static MainActivity main() {
        // Grants both location permissions before the start, for tests that do not go through the
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOC);
        return AppHelper.start(MainActivity.class);
    }

    private static BaiduMap map(MainActivity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    private static void assertStatus(MainActivity a, float zoom, double lat) {
        // Reads the map's private status field by reflection. Zoom must match exactly; latitude
        // must match within 1e-9.
        MapStatus s = ReflectionHelpers.getField(map(a), "status");
        assertEquals(zoom, s.zoom, 0);
        assertEquals(lat, s.target.latitude, 1e-9);
    }

    private static void assertLabels(MainActivity a, String name, String address) {
        assertEquals(name, text(a, R.id.tv_name));
        assertEquals(address, text(a, R.id.tv_address));
    }

    @Test
    public void permissionAgreeStartsLocation() {
        // Started without permissions, so the positive button below answers the screen's own
        // prompt, and only then is the system request recorded.
        MainActivity a = AppHelper.start(MainActivity.class);
        press(BUTTON_POSITIVE);
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(LOC, r.requestedPermissions);
        // The labels stay empty until a location result arrives.
        assertLabels(a, "", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOC);
        // 0 is PackageManager.PERMISSION_GRANTED, for both entries.
        a.onRequestPermissionsResult(r.requestCode, LOC, new int[]{0, 0});
        idle();
        // After the grant, the map centres on the located point at zoom 18 and both labels fill
        // in.
        assertStatus(a, 18, 39.9087);
        assertLabels(a, "北京市东城区东长安街", "在天安门");
    }

    @Test
    public void permissionCancelLoadsConfigOnlyAndAsksOncePerDay() throws Exception {
        // With the ad switch on, a banner child appearing shows that the config call completed
        // even though location was refused.
        BackendStub.setConfig(1, "开通会员");
        MainActivity a = AppHelper.start(MainActivity.class);
        press(BUTTON_NEGATIVE);
        await(() -> ((ViewGroup) a.findViewById(R.id.bannerView)).getChildCount() > 0);
        assertLabels(a, "", "");
        // second start the same day: no dialog, location starts without asking
        assertLabels(AppHelper.start(MainActivity.class), "北京市东城区东长安街", "在天安门");
    }

    @Test
    public void zoomAndLocationButtonsMoveMapAndRelabel() {
        MainActivity a = main();
        ((TextView) a.findViewById(R.id.tv_name)).setText("");
        // The name label was blanked just before this, so seeing it filled again proves that
        // zooming in triggered a new address lookup.
        a.onBtnZoomInClick(null);
        idle();
        assertStatus(a, 19, 39.9087);
        assertLabels(a, "北京市东城区东长安街", "在天安门");
        // Two zoom-outs from 19 land at 17, and the latitude stays put.
        a.onBtnZoomOutClick(null);
        a.onBtnZoomOutClick(null);
        assertStatus(a, 17, 39.9087);
        // Moving the map to a second point relabels it with that point's address.
        map(a).setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(39.9163, 116.3972)).zoom(15).build()));
        idle();
        assertLabels(a, "北京市东城区景山前街4号", "在故宫博物院");
        // The location button returns to the located point at zoom 18, undoing both the move and
        // the zoom.
        a.onBtnLocationClick(null);
        idle();
        assertStatus(a, 18, 39.9087);
        assertLabels(a, "北京市东城区东长安街", "在天安门");
    }

    private static void awaitPay(Activity a) throws InterruptedException {
        boolean[] seen = {false};
        // next() consumes one started intent per call, so seen latches once PayActivity has shown
        // up, even if later polls return null.
        await(() -> seen[0] = seen[0] || PayActivity.class.getName().equals(next(a)));
    }

    // signed out: login prompt -> LoginActivity; signed in: the screen opens and the pay check opens PayActivity
    private static Intent guarded(Consumer<MainActivity> click, Class<?> screen) throws Exception {
        MainActivity a = main();
        click.accept(a);
        press(BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next(a));
        // signUp leaves a newly registered user signed in, so screen b starts with an account.
        AppHelper.signUp();
        MainActivity b = main();
        // The pay check that follows start is waited out and drained first, so the intent read
        // after the click belongs to the guarded screen.
        awaitPay(b);
        // Clearing this key from the data preferences lets the second awaitPay see the pay check
        // open PayActivity again after the click.
        b.getSharedPreferences("data", 0).edit().remove("can_checked_pay_status").commit();
        click.accept(b);
        // The first intent after the click must be the guarded screen, ahead of any PayActivity.
        Intent i = shadowOf(b).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        awaitPay(b);
        return i;
    }

    @Test
    public void streetButton() throws Exception {
        Intent i = guarded(a -> a.onBtnStreetClick(null), StreetActivity.class);
        // The located point's coordinates, 39.9087 and 116.3975, reach StreetActivity as the lat
        // and lon extras.
        assertEquals(39.9087, i.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(116.3975, i.getDoubleExtra("lon", 0), 1e-9);
    }

    @Test
    public void searchButton() throws Exception {
        // The located point's city reaches SearchActivity as the cityName extra.
        assertEquals("北京市", guarded(a -> a.onBtnSearchClick(null), SearchActivity.class).getStringExtra("cityName"));
    }

    @Test
    public void settingsButton() {
        MainActivity a = main();
        // Settings opens without a login check, unlike the street and search buttons.
        a.onBtnSettingClick(null);
        assertEquals(SettingActivity.class.getName(), next(a));
    }

    // only the first press: the second calls System.exit(0), which would end the test JVM
    @Test
    public void backTwiceLeaves() {
        MainActivity a = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the toast; it neither exits nor finishes the screen.
        assertFalse(AppHelper.endsProcess(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The second press both tries to exit and finishes the screen. endsProcess refuses the
        // exit, so the JVM keeps running for the assertion below.
        assertTrue(AppHelper.endsProcess(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertTrue(a.isFinishing());
    }
}
