// Stand-in for Huawei AGConnect auth: phone accounts kept in memory for the process; codes go to the log.
package com.huawei.agconnect.auth;

import android.os.SystemClock;
import android.util.Log;

import com.huawei.hmf.tasks.Task;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();
    /**
     * Accounts live only in this map for the life of the process, not on the AGConnect server.
     */
    private final Map<String, AGConnectUser> users = new HashMap<>(); // 手机号 -> 账号
    private final Map<String, String> codes = new HashMap<>();        // 手机号 -> 验证码
    private final Map<String, Long> sentAt = new HashMap<>();         // 手机号 -> 发送时间
    private final SecureRandom random = new SecureRandom();
    private AGConnectUser current;

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public AGConnectUser getCurrentUser() {
        return current;
    }

    /**
     * The country code and the settings' action and locale are ignored.
     */
    public synchronized Task<VerifyCodeResult> requestVerifyCode(String countryCode, String phone, VerifyCodeSettings settings) {
        if (!phone.matches("\\d{11}")) {
            return Task.failure(new AGCAuthException(203817224, "invalid phone number"));
        }
        long now = SystemClock.elapsedRealtime();
        Long last = sentAt.get(phone);
        // last > now: the clock was reset (a new test), the old send no longer counts
        if (last != null && last <= now && now - last < settings.sendInterval * 1000L) {
            return Task.failure(new AGCAuthException(203818048, "verify code sent too often"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        sentAt.put(phone, now);
        // The code is written to the log instead of being sent by SMS to the phone, so a test
        // reads it from there.
        Log.i("AGConnectAuth", "verify code for " + phone + ": " + code);
        return Task.success(new VerifyCodeResult());
    }

    public synchronized Task<SignInResult> createUser(PhoneUser user) {
        if (!user.phone.matches("\\d{11}")) {
            return Task.failure(new AGCAuthException(203817224, "invalid phone number"));
        }
        if (users.containsKey(user.phone)) {
            return Task.failure(new AGCAuthException(203818130, "user already registered"));
        }
        if (user.verifyCode == null || !user.verifyCode.equals(codes.get(user.phone))) {
            return Task.failure(new AGCAuthException(203818032, "verify code error"));
        }
        codes.remove(user.phone);
        current = new AGConnectUser(UUID.randomUUID().toString().replace("-", ""), user.phone, user.password);
        users.put(user.phone, current);
        return Task.success(new SignInResult(current));
    }

    public synchronized Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        AGConnectUser user = users.get(credential.phone);
        if (user == null) {
            return Task.failure(new AGCAuthException(203817986, "user not registered"));
        }
        if (!user.password.equals(credential.password)) {
            return Task.failure(new AGCAuthException(203818019, "wrong password"));
        }
        current = user;
        return Task.success(new SignInResult(user));
    }

    public synchronized void signOut() {
        current = null;
    }

    public synchronized Task<Void> deleteUser() {
        if (current == null) {
            return Task.failure(new AGCAuthException(203817990, "no user signed in"));
        }
        users.remove(current.phone);
        current = null;
        return Task.success(null);
    }
}
