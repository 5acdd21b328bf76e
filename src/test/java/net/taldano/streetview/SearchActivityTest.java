/*
 * Robolectric tests of SearchActivity: keyword search, the fallback for an empty keyword, tapping
 * a result, and the places listed on the first location fix. search types a keyword, fires the
 * keyboard's search action and returns the list titles joined by single spaces. A whole result
 * list can then be compared as one string.
 */
package net.taldano.streetview;

import static android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH;
import static net.taldano.streetview.AppHelper.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity a;

    @Before
    public void setUp() {
        AppHelper.launch();
    }

    private String search(String k) {
        type(a, R.id.editText, k);
        ((EditText) a.findViewById(R.id.editText)).onEditorAction(IME_ACTION_SEARCH);
        idle();
        return titles();
    }

    private String titles() {
        ListAdapter l = ((ListView) a.findViewById(R.id.listView)).getAdapter();
        String s = "";
        for (int i = 0; i < l.getCount(); i++) {
            // Each adapter item is a map whose title entry is used; an empty list gives an empty
            // string after trim.
            s += ((Map<?, ?>) l.getItem(i)).get("title") + " ";
        }
        return s.trim();
    }

    @Test
    public void keywordListsPlaces() {
        a = start(SearchActivity.class);
        assertEquals("中国国家博物馆 故宫博物院", search("博物"));
    }

    @Test
    public void emptyKeywordSearchesSightsInBeijingElseToast() {
        // Only create runs, so the location client can be stopped before any fix arrives.
        a = Robolectric.buildActivity(SearchActivity.class).create().get();
        a.mLocClient.stop(); // no fix yet, so no city; 16 sights, a page of 15
        assertEquals("天安门 天安门广场 故宫博物院 天坛公园 颐和园 北海公园 景山公园 圆明园 外滩 东方明珠 豫园 田子坊 西湖 灵隐寺 雷峰塔", search(""));
        // A keyword with no match leaves the list empty and shows a toast instead.
        assertEquals("", search("无此地"));
        assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getCount());
        assertEquals("抱歉，无法查到内容。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensStreet() {
        a = start(SearchActivity.class);
        search("博物");
        ((ListView) a.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(StreetActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(39.9163, i.getDoubleExtra("lat", 0), 0);
        assertEquals(116.3972, i.getDoubleExtra("lon", 0), 0);
    }

    @Test
    public void firstFixListsPlacesAround() {
        a = start(SearchActivity.class);
        assertEquals("天安门 天安门广场 中国国家博物馆", titles());
    }
}
