// Stand-in for Huawei AGConnect auth: the data of a new phone account.
package com.huawei.agconnect.auth;

public class PhoneUser {
    String phone, verifyCode, password;

    public static class Builder {
        private final PhoneUser user = new PhoneUser();

        /**
         * Drops the country code, which AGConnect uses with the number.
         */
        public Builder setCountryCode(String countryCode) {
            return this;
        }

        public Builder setPhoneNumber(String phone) {
            user.phone = phone;
            return this;
        }

        public Builder setVerifyCode(String verifyCode) {
            user.verifyCode = verifyCode;
            return this;
        }

        public Builder setPassword(String password) {
            user.password = password;
            return this;
        }

        public PhoneUser build() {
            return user;
        }
    }
}
