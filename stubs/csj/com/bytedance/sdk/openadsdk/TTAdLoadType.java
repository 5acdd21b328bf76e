// Stand-in for the CSJ ad SDK: load type.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { LOAD }
