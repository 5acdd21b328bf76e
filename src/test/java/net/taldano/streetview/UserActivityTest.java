/*
 * Robolectric tests of UserActivity, the screen that shows the signed-in phone number and nickname
 * and has rows for saving, logging out and opening other screens. Before each test, setUp launches
 * the app, signs up a fresh account and opens the screen. The assertions then read the stub
 * AGConnectAuth singleton and BackendStub's in-memory maps to check what each press changed.
 */
package net.taldano.streetview;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static net.taldano.streetview.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;


import com.huawei.agconnect.auth.AGConnectAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    private String phone;
    private UserActivity u;

    @Before
    public void setUp() throws Exception {
        launch();
        phone = signUp();
        u = start(UserActivity.class);
    }

    @Test
    public void showsUserAndSavesNickname() throws Exception {
        assertEquals(phone, text(u, R.id.tv_phoneNumber));
        assertEquals("新用户", text(u, R.id.et_nickName));
        // The spaces around the name are deliberate: the asserts below expect the name to be
        // trimmed before it reaches AGConnect and the backend.
        type(u, R.id.et_nickName, " 街景小能手啊 ");
        click(u, "保存");
        assertEquals("街景小能手啊", AGConnectAuth.getInstance().getCurrentUser().getDisplayName());
        // Waits for the screen to close before reading BackendStub, which must hold the nickname
        // by then.
        await(u::isFinishing);
        String uid = AGConnectAuth.getInstance().getCurrentUser().getUid();
        assertEquals("街景小能手啊", BackendStub.users.get(uid).get("nickname"));
        assertEquals("街景小能手啊", text(start(UserActivity.class), R.id.et_nickName));
        // Every backend request now gets a 503, yet the save must still close the screen.
        BackendStub.failing = true;
        UserActivity v = start(UserActivity.class);
        type(v, R.id.et_nickName, "小明");
        click(v, "保存");
        await(v::isFinishing);
    }

    @Test
    public void nicknameOutside2To6Toasts() {
        // One name is below the 2 to 6 character range and one is above it; each must be refused
        // with the same toast.
        for (String n : new String[]{"a", "1234567"}) {
            type(u, R.id.et_nickName, n);
            click(u, "保存");
            assertEquals("昵称长度2至6个字符", getTextOfLatestToast());
        }
        // Still null, so neither refused name reached the account's profile.
        assertNull(AGConnectAuth.getInstance().getCurrentUser().getDisplayName());
        assertFalse(u.isFinishing());
    }

    @Test
    public void logoutAsksThenSignsOut() {
        click(u, "退出登录");
        // Cancelling the confirm dialog must keep the user signed in and the screen open.
        press(BUTTON_NEGATIVE);
        assertNotNull(AGConnectAuth.getInstance().getCurrentUser());
        assertFalse(u.isFinishing());
        click(u, "退出登录");
        press(BUTTON_POSITIVE);
        assertNull(AGConnectAuth.getInstance().getCurrentUser());
        assertTrue(u.isFinishing());
    }

    @Test
    public void rowsOpenLogoffAndChangePwd() {
        click(u, "注销");
        assertEquals(LogoffActivity.class.getName(), next(u));
        click(u, "修改密码");
        assertEquals(ChangePwdActivity.class.getName(), next(u));
    }
}
