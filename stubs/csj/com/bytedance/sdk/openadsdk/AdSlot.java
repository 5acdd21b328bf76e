// Stand-in for the CSJ ad SDK: an ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    boolean express;
    float expressWidth, expressHeight;   // dp
    int imageWidth, imageHeight;         // px

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String codeId) {
            s.codeId = codeId;
            return this;
        }

        /**
         * Deep-link support, orientation and load type are ignored in this stub, while the CSJ SDK
         * keeps them in the slot.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            s.express = true;
            s.expressWidth = width;
            s.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            s.imageWidth = width;
            s.imageHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return s;
        }
    }
}
