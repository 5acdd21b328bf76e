/*
 * Reply of the payStatus endpoint, carrying one integer payment status.
 */
package net.taldano.streetview.model;

public class PayStatusResp extends BaseResp {
    public int status;  // 0 未支付
}
