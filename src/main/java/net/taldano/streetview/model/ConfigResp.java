/*
 * Reply of the config endpoint. Gson fills the nested Config from its config object.
 */
package net.taldano.streetview.model;

public class ConfigResp extends BaseResp {
    public Config config;

    public static class Config {
        public int ad;       // 0 不显示广告
        public String menu;  // 设置页第一行文字
    }
}
