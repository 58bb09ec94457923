/*
 * Adapts the singleton DevInstance ad and score SDK to the shared ad interface, and also receives
 * its score callbacks. The constructor configures the singleton through initGEDate. After that,
 * score queries, banner and mini-bar loading, pop-up ads and the integral-wall dialog all go
 * through that one instance. Banner methods find a UniAdLayout by the resource name "uniAdLayout"
 * and load into its inner LinearLayout. release() hands the stored Context to the SDK's finalize.
 * The UpdateBean overloads are empty.
 */
package com.sybera.aduniform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import cn.android.vip.feng.ui.DevInstance;
import cn.android.vip.feng.ui.info.DevOnlyInfo;
import cn.android.vip.feng.ui.utils.DevListener;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.resource.ResourceUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.sybera.R;
import com.sybera.widget.uniformDialog.UniformDialogActivity;

import java.util.List;

public class MMAdUtil implements DevListener, IUniAdShower {
    private static final String TAG = "MMAdUtil";
    /**
     * This one Context is used for initialization, for the pop-up in showChaPinAd and for release.
     */
    private Context mContext;
    private DevInstance geInstance = null;

    public MMAdUtil(Context context) {
        mContext = context;
        // geInstance is always null on a new object, so every construction fetches the singleton
        // and runs the full setup.
        if (null == geInstance) {
            geInstance = DevInstance.getInstance();
            initGEDate();
        }
    }

    /**
     * Public, so calling it again reapplies the whole configuration to the shared singleton,
     * including setting this object as its listener.
     */
    public void initGEDate() {
        geInstance = DevInstance.getInstance();
        // The app ID comes from PhoneParams.getMetaData under this key. It is passed to initialize
        // together with a fixed second string.
        String mm7AppID = PhoneParams.getMetaData(mContext,
                "BaiduMobAd_APP_ID");
        geInstance.initialize(mContext, mm7AppID, "YJR140110");
        geInstance
                .setDownProgressStyle(0);
        geInstance.setTestMode(false);
        geInstance.setOnDevListener(this);
        geInstance.setOpenIntegralWall(true);
        geInstance.setNotificationIcon(R.drawable.cs_ic_launcher);
        geInstance.setScoreRemind(true);
        geInstance.openFunsByAnyClick(false);
        geInstance.setSocreUnit("\u79ef\u5206");
        // 积分兑换比例
        geInstance.setScoreParam(1.0f);
        // 默认积分是0
        geInstance.setDefalutScore(0);
        geInstance.loadP();
        MLog.d("", "\u5f53\u524d\u7248\u672c:" + geInstance.getDevVersion());
        geInstance.setListName("\u70ed\u95e8\u5e94\u7528\u63a8\u8350");
    }


    @Override
    public int getScore(Context context) {
        // Score reads and updates go through the singleton that initGEDate configured with a
        // default score of 0 and a rate of 1.0.
        return geInstance.getScore();
    }

    @Override
    public void addScore(Context context,final int score) {
        geInstance.addScore(score);
    }

    @Override
    public void delScore(Context context,final int score) {
        geInstance.minusScore(score);
    }


    @Override
    public void showBannerAd(Activity act) {
        // The id is resolved by name at runtime. The Activity must contain a UniAdLayout with id
        // "uniAdLayout", or the cast or the getAdLayout call fails.
        UniAdLayout adLayout = (UniAdLayout) act.findViewById(ResourceUtil.getId(act.getApplicationContext(), "uniAdLayout"));
        LinearLayout geLinearLayout = adLayout.getAdLayout();
        if (null != geLinearLayout && null != geInstance) {
            // Both banner overloads load into the same inner LinearLayout. The Activity version
            // loads the inter ad with arguments 15 and 2; the View version loads the mini bar with
            // 15 and 0.
            geInstance.loadInterDev(15, 2, geLinearLayout);
            geInstance.setInterVisible(0);
        }
    }

    @Override
    public void showBannerAd(View act) {
        // Here the lookup runs inside the given view's subtree and uses that view's Context to
        // resolve the id.
        UniAdLayout adLayout = (UniAdLayout) act.findViewById(ResourceUtil.getId(act.getContext(), "uniAdLayout"));
        LinearLayout geLinearLayout = adLayout.getAdLayout();
        if (null != geLinearLayout && null != geInstance) {
            geInstance.loadMiniDev(15, 0, geLinearLayout);
            geInstance.setMiniBackColor(Color.RED);
            geInstance.setMiniTextColor(Color.GREEN);
            geInstance.setMiniVisible(0);
        }
    }

    /**
     * Same calls as the Activity banner path, but without the lookup or null checks, so the caller
     * must supply a valid container.
     */
    public void showInterAd(LinearLayout geLinearLayout) {
        geInstance.loadInterDev(15, 2, geLinearLayout);
        geInstance.setInterVisible(0);
    }

    /**
     * The callbacks only log. Score values are not stored here, so getScore always asks the SDK.
     */
    @Override
    public void onDevFailed(String reason) {
        MLog.d(TAG, "\u83b7\u53d6\u79ef\u5206\u9519\u8bef:" + reason);
    }

    @Override
    public void onDevSucceed(int score) {
        MLog.d(TAG, "\u83b7\u53d6\u79ef\u5206:" + score);
    }

    @Override
    public void onDumutipleInfo(List infoList) {

    }

    @Override
    public void onSingleInfo(DevOnlyInfo info) {
    }

    @Override
    public void showChaPinAd() {
        // 广告弹出框
        geInstance.showPopGe(mContext);
    }

    @Override
    public void showDlgOpenWall(final Activity act, int iconResID, String msg) {
        Intent intent = new Intent(act, UniformDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_title",
                "\u63d0\u793a");
        intent.putExtra("key_content", msg);
        intent.putExtra("key_ok", "\u514d\u8d39\u83b7\u53d6");

        intent.putExtra("key_cancel", "\u53d6\u6d88");
        intent.putExtra("show_check", false);
        intent.putExtra("key_show_edit", false);

        // OK reapplies the remind and wall flags and sets the black skin right before the static
        // loadFuns call.
        UniformDialogActivity
                .setClickListener(new UniformDialogActivity.UniformActClickListener() {

                    @Override
                    public void oKClick() {
                        geInstance.setScoreRemind(true);
                        geInstance.setOpenIntegralWall(true);
                        geInstance.setListSkin("black");
                        DevInstance.loadFuns();
                    }

                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void checked() {

                    }
                });
        act.startActivity(intent);
    }

    /**
     * Uses the Context given at construction, not a caller's.
     */
    public void release() {
        geInstance.finalize(mContext);
    }

    @Override
    public void showIconAD(Activity act, UpdateBean bean) {

    }

    @Override
    public void showIconAD(Activity act) {

    }

    @Override
    public void showBannerAd(Activity act, UpdateBean bean) {

    }

    @Override
    public void showChaPinAd(Activity activity, Handler handler, UpdateBean bean) {

    }

    @Override
    public void showBannerAd(View view, UpdateBean bean) {

    }

}
