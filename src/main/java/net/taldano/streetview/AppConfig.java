/*
 * Holds the app's fixed settings: ad slot ids for the ad SDK, the Umeng app key, the backend base
 * URL, the page addresses built from it and the ICP record text.
 */
package net.taldano.streetview;

public class AppConfig {
    // 穿山甲广告位id
    public static final String BU_OPEN_SCREEN_ID = "YOUR_OPEN_SCREEN_ID";
    public static final String BU_BANNER_ID = "YOUR_BANNER_ID";
    public static final String BU_HALF_SCREEN_INTERSTITIL_ID = "YOUR_HALF_SCREEN_INTERSTITIAL_ID";
    public static final String BU_FULL_SCREEN_INTERSTITIL_ID = "YOUR_FULL_SCREEN_INTERSTITIAL_ID";

    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";

    // 后台地址（本机），页面也在这里
    public static final String BASE_URL = System.getProperty("streetview.backend", "http://127.0.0.1:18080/");

    public static final String PROTOCOL_PAGE_URL = BASE_URL + "protocol.html";
    public static final String PRIVACY_PAGE_URL = BASE_URL + "privacy.html";
    public static final String PRIVACY_PAGE_URL_VIVO = BASE_URL + "privacy_vivo.html";
    public static final String HELP_PAGE_URL = BASE_URL + "help.html";
    public static final String HELP_PAGE_URL_VIVO = BASE_URL + "help_vivo.html";
    public static final String VIP_PROTOCOL_PAGE_URL = BASE_URL + "vip_protocol.html";

    public static final String ICP_CODE = "ICP备案号：YOUR_ICP_CODE";
}
