/*
 * Input checks for the login and password screens. Both return false for null instead of throwing.
 */
package net.taldano.streetview.utils;

public class StringUtils {
    // 大陆手机号：1开头，第二位3到9，共11位
    public static boolean isMobileNumber(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    // 密码：8到16位，同时含字母和数字
    public static boolean validePassword(String password) {
        // Needs at least one letter and one digit, and allows any other characters. For example,
        // abc12345 passes and abcdefgh fails.
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*\\d).{8,16}$");
    }
}
