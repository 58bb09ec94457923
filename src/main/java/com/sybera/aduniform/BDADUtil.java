/*
 * Implements the shared ad interface on one ad SDK, and acts only where an UpdateBean allows it.
 * Each gated method needs a non-null bean whose madlist holds a given key and whose bShowBaiduAD
 * flag is set. Icon ads load at once. The banner is only made visible. The interstitial loads,
 * then shows after a random delay posted on the caller's Handler. Score methods pass through to
 * the SDK's points store, keyed by Context. showDlgOpenWall wires a confirm dialog's OK button to
 * the offer wall. The overloads without a bean do nothing.
 */
package com.sybera.aduniform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.baidu.mobads.IconsAd;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.appoffers.OffersManager;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.util.MathUtil;
import com.sybera.widget.uniformDialog.UniformDialogActivity;

public class BDADUtil implements IUniAdShower {

    public BDADUtil() {
    }

    @Override
    public void showBannerAd(View bannerAdView) {
    }

    @Override
    public void showBannerAd(Activity activity) {
    }

    @Override
    public void showIconAD(Activity act) {
    }

    @Override
    public void showIconAD(final Activity act, UpdateBean bean) {
        // The null check comes first, so a missing bean skips the ad instead of reaching madlist.
        if ((null != bean && bean.madlist.contains("key_icon_ad")
                && bean.bShowBaiduAD)) {
            IconsAd iconsAdView = new IconsAd(act);
            iconsAdView.loadAd(act);
        }
    }

    @Override
    public void showBannerAd(Activity act, UpdateBean bean) {
    }

    @Override
    public void showBannerAd(View banner, UpdateBean bean) {
        // This only reveals a banner view the caller has already filled and never loads anything.
        // A null view, or a bean without "key_first_bottom", leaves visibility unchanged.
        if (null != bean && bean.madlist.contains("key_first_bottom")
                && bean.bShowBaiduAD && null != banner) {
            banner.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showChaPinAd() {
    }

    @Override
    public void showChaPinAd(final Activity activity, Handler handler, UpdateBean bean) {
        // The listener is attached even when the bean later denies the ad. After a shown ad is
        // dismissed, it reloads this same captured instance.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdClick(InterstitialAd ad) {
            }

            @Override
            public void onAdDismissed() {
                interstitialAd.loadAd();
            }

            @Override
            public void onAdFailed(String reason) {
            }

            @Override
            public void onAdPresent() {
            }

            @Override
            public void onAdReady() {
            }
        });
        if (null != bean && bean.madlist.contains("key_internal_ad")
                && bean.bShowBaiduAD) {
            // The value drawn from adPercent is multiplied by 80 to give milliseconds; for
            // example, a draw of 25 waits 2000 ms before the ready check.
            int delayTime = MathUtil.getRandomInt(bean.adPercent);
            interstitialAd.loadAd();
            // 延时显示插屏广告，未准备好则重新加载
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If loading has not finished when the delay ends, nothing is shown on this
                    // call, and the reload only prepares this instance again.
                    if (interstitialAd.isAdReady()) {
                        interstitialAd.showAd(activity);
                    } else {
                        interstitialAd.loadAd();
                    }
                }
            }, delayTime * 80);
        }
    }

    @Override
    public int getScore(Context context) {
        return OffersManager.getPoints(context);
    }

    @Override
    public void addScore(Context context,final int score) {
        OffersManager.addPoints(context, score);
    }

    @Override
    public void delScore(Context context,final int score) {
        OffersManager.subPoints(context, score);
    }

    @Override
    public void showDlgOpenWall(final Activity activity,int iconResID,String msg) {
        // The dialog is driven entirely by intent extras read by key. The check box and edit field
        // are turned off, so only the title, message and two buttons appear.
        Intent intentSetPass = new Intent(activity,
                UniformDialogActivity.class);
        intentSetPass.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentSetPass.putExtra("key_title",
                "\u63d0\u793a");
        intentSetPass.putExtra("key_content", msg);
        intentSetPass.putExtra("key_ok", "\u514d\u8d39\u83b7\u53d6");
        intentSetPass.putExtra("key_cancel", "\u53d6\u6d88");
        intentSetPass.putExtra("show_check", false);
        intentSetPass.putExtra("key_show_edit", false);

        // The listener is stored statically on UniformDialogActivity before the activity starts,
        // so the dialog's OK button opens the offer wall for this activity.
        UniformDialogActivity
                .setClickListener(new UniformDialogActivity.UniformActClickListener() {

                    @Override
                    public void oKClick() {
                        //激活Offer墙
                        OffersManager.showOffers(activity);
                    }

                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void checked() {
                    }
                });
        activity.startActivity(intentSetPass);
    }


}
