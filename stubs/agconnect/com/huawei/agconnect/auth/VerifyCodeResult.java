// Stand-in for Huawei AGConnect auth: result of a verify code request (the app reads nothing from it).
package com.huawei.agconnect.auth;

public class VerifyCodeResult {
}
