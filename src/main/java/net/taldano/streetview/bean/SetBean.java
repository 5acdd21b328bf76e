/*
 * Plain data holder read by SetAdapter: iconId goes to setImageResource and menuName to setText.
 */
package net.taldano.streetview.bean;

// 设置页的一行
public class SetBean {
    public int iconId;
    public String menuName;
}
