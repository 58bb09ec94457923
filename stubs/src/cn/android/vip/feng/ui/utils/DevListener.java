/*
 * STAND-IN for the feng wall SDK's listener (cn.android.vip.feng.ui.utils.DevListener).
 */
package cn.android.vip.feng.ui.utils;

import cn.android.vip.feng.ui.info.DevOnlyInfo;

import java.util.List;

public interface DevListener {

	void onDevFailed(String reason);

	void onDevSucceed(int score);

	void onDumutipleInfo(List infoList);

	void onSingleInfo(DevOnlyInfo info);
}
