// Stand-in for Huawei AGConnect auth: settings of a verify code request (only the send interval is used).
package com.huawei.agconnect.auth;

import java.util.Locale;

public class VerifyCodeSettings {
    public static final int ACTION_REGISTER_LOGIN = 1001;
    int sendInterval = 30;

    public static class Builder {
        private final VerifyCodeSettings settings = new VerifyCodeSettings();

        public Builder action(int action) {
            return this;
        }

        public Builder sendInterval(int seconds) {
            settings.sendInterval = seconds;
            return this;
        }

        public Builder locale(Locale locale) {
            return this;
        }

        public VerifyCodeSettings build() {
            return settings;
        }
    }
}
