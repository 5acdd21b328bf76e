// Stand-in for Huawei AGConnect auth: builds the phone + password credential.
package com.huawei.agconnect.auth;

public class PhoneAuthProvider {
    public static AGConnectAuthCredential credentialWithPassword(String countryCode, String phone, String password) {
        return new AGConnectAuthCredential(phone, password);
    }
}
