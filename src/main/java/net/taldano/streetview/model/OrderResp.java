/*
 * Gson fills these fields by name, and PayActivity copies them one by one into a WeChat PayReq.
 */
package net.taldano.streetview.model;

// 微信支付订单（后台统一下单的结果）
public class OrderResp extends BaseResp {
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
