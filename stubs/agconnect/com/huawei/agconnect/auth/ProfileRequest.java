// Stand-in for Huawei AGConnect auth: a profile change (display name only).
package com.huawei.agconnect.auth;

public class ProfileRequest {
    String displayName;

    public static class Builder {
        private final ProfileRequest request = new ProfileRequest();

        public Builder setDisplayName(String displayName) {
            request.displayName = displayName;
            return this;
        }

        public ProfileRequest build() {
            return request;
        }
    }
}
