// Stand-in for Huawei AGConnect auth: a phone account held by the in-memory AGConnectAuth.
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

public class AGConnectUser {
    private final String uid;
    final String phone;
    String password;
    private String displayName;

    AGConnectUser(String uid, String phone, String password) {
        this.uid = uid;
        this.phone = phone;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return "+86-" + phone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<Void> updateProfile(ProfileRequest request) {
        displayName = request.displayName;
        return Task.success(null);
    }

    /**
     * Ignores the verify code and provider, which AGConnect checks, and sets the password at once.
     */
    public Task<Void> updatePassword(String newPassword, String verifyCode, int provider) {
        password = newPassword;
        return Task.success(null);
    }
}
