/*
 * STAND-IN for the feng wall SDK's single-offer info (cn.android.vip.feng.ui.info.DevOnlyInfo);
 * no offer is ever delivered here.
 */
package cn.android.vip.feng.ui.info;

public class DevOnlyInfo {
}
