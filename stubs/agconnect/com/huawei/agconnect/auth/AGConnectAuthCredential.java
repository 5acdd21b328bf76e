// Stand-in for Huawei AGConnect auth: a phone + password credential.
package com.huawei.agconnect.auth;

public class AGConnectAuthCredential {
    public static final int Phone_Provider = 11;
    final String phone;
    final String password;

    AGConnectAuthCredential(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
