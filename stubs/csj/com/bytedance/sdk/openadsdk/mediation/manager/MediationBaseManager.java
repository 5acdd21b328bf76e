// Stand-in for the CSJ ad SDK: mediation info of a shown ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    private final String mSlotId;

    public MediationBaseManager(String slotId) {
        mSlotId = slotId;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return new MediationAdEcpmInfo(mSlotId);
    }
}
