// Stand-in for the CSJ ad SDK: price info of a shown ad (placeholder ads are unpriced).
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String mSlotId;

    MediationAdEcpmInfo(String slotId) {
        mSlotId = slotId;
    }

    public String getEcpm() {
        return "0";
    }

    public String getSdkName() {
        return "csj";
    }

    public String getSlotId() {
        return mSlotId;
    }
}
