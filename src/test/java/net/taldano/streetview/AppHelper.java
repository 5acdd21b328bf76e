package net.taldano.streetview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.agconnect.auth.AGConnectAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Shared test steps: the backend stand-in, the splash screen's path, the main looper, sign-up. */
final class AppHelper {
    private static int phones = 0;

    /** The backend stand-in with its default config, nobody signed in, the splash screen's path gone through, and the started screens cleared. */
    static void launch() {
        BackendStub.start();
        BackendStub.setConfig(1, "开通会员");
        BackendStub.failing = false;
        AGConnectAuth.getInstance().signOut();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onBtnContinueClick(null);
        idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens that the splash path started are not the tests' concern
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as callbacks arrive from HTTP threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 250 && !(ok = done.getAsBoolean()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(ok);
    }

    /** Idles the main looper for half a second, where no change shows that a callback has run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** Waits out the last seconds of a clock minute, so that two stamps taken next to each other share their minute. */
    static void awayFromMinuteEdge() throws InterruptedException {
        while (System.currentTimeMillis() % 60000 > 55000) {
            Thread.sleep(200);
        }
    }

    /** Runs the action with System.exit refused, and tells whether it tried to end the process. */
    static boolean endsProcess(Runnable action) {
        boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the refused exit
        } finally {
            System.setSecurityManager(null);
        }
        return exited[0];
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view that shows the text. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    static int banners(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.bannerView)).getChildCount();
    }

    /** How many lines the screens logged under "XDY" that start with the text. */
    static long logged(String text) {
        return ShadowLog.getLogsForTag("XDY").stream().filter(l -> l.msg.startsWith(text)).count();
    }

    /** Sets the manifest's UMENG_CHANNEL; the splash screen's path hands it to Umeng. */
    static void setChannel(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen that the activity started last, or null. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the dialog shown last. */
    static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    static String newPhone() {
        return String.format("1390000%04d", ++phones);
    }

    /** The verify code that the sign-in stand-in logged for the last request, where an SMS would bring it. */
    static String lastCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AGConnectAuth");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }

    /** Registers a new phone through RegisterActivity, which signs it in; returns the phone. */
    static String signUp() throws InterruptedException {
        String phone = newPhone();
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_phoneNumber, phone);
        register.onSendClick(null);
        idle();
        type(register, R.id.et_verify_code, lastCode());
        type(register, R.id.et_password, "abc12345");
        register.onRegisterClick(null);
        press(Dialog.BUTTON_POSITIVE);
        await(register::isFinishing);
        return phone;
    }
}
