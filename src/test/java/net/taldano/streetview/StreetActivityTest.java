/*
 * Robolectric tests of StreetActivity's panorama loading, its banner driven by config, and its pay
 * screen for unpaid users, limited to once a minute. street starts the screen with lat and lon
 * extras. Results are read from log counts, toasts, banner counts and the next started activity.
 */
package net.taldano.streetview;

import static net.taldano.streetview.AppHelper.await;
import static net.taldano.streetview.AppHelper.banners;
import static net.taldano.streetview.AppHelper.logged;
import static net.taldano.streetview.AppHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class StreetActivityTest {

    @Before
    public void setUp() {
        AppHelper.launch();
    }

    private static StreetActivity street(double lat, double lon) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StreetActivity.class);
        return AppHelper.start(StreetActivity.class, i.putExtra("lat", lat).putExtra("lon", lon));
    }

    @Test
    public void panoramaLoadsOrToastsAndBackFinishes() {
        // Beijing coordinates log one panorama-load end and show no toast; 30, 100 gets the
        // no-data toast.
        StreetActivity a = street(39.9087, 116.3975);
        assertEquals(1, logged("onLoadPanoramaEnd"));
        assertNull(ShadowToast.getTextOfLatestToast());
        a.onBackClick(null);
        assertTrue(a.isFinishing());
        street(30.0, 100.0);
        assertEquals("暂无此区域街景数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configDrivesBanner() throws Exception {
        StreetActivity a = street(39.9087, 116.3975);
        await(() -> banners(a) > 0);
        BackendStub.setConfig(0, "开通会员");
        StreetActivity b = street(39.9087, 116.3975);
        // With ads turned off by config, the screen logs its no-ads message and adds no banner; a
        // failing backend brings the banner back.
        await(() -> logged("不显示广告") > 0);
        assertEquals(0, banners(b));
        BackendStub.failing = true;
        StreetActivity c = street(39.9087, 116.3975);
        await(() -> banners(c) > 0);
    }

    @Test
    public void unpaidOpensPayOncePerMinute() throws Exception {
        AppHelper.signUp();
        AppHelper.awayFromMinuteEdge();
        StreetActivity a = street(39.9087, 116.3975);
        // A one-element array lets the lambda keep a flag; next() consumes the intent, so once the
        // pay screen is seen the flag keeps later polls true.
        boolean[] seen = {false};
        await(() -> seen[0] = seen[0] || PayActivity.class.getName().equals(next(a)));
        StreetActivity b = street(39.9087, 116.3975);
        // The second screen in the same minute also gets status 0 but opens no pay screen.
        await(() -> logged("payStatusResp.status=0") == 2);
        assertNotEquals(PayActivity.class.getName(), next(b));
    }
}
