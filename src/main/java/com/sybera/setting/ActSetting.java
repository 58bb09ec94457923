/*
 * Base settings screen. It loads saved preferences into the night-mode, save-traffic and font-size
 * controls and writes changes back through SPDataUtil. It also shows a cache size computed off the
 * UI thread and a stored barcode image. onClick dispatches row clicks by view id. Font size and
 * recommendation are handled here; clearing the cache, theme changes, update checks, sharing and
 * the other rows go to abstract methods that subclasses supply. onCreate must create mSpDataUtil
 * and mHandler before initViews, which uses both. Back is intercepted to show an exit dialog.
 */
package com.sybera.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.imgload.ImageDecoder;
import com.obnerel.commonsurport.imgload.MyFilesManager;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.commonsurport.util.UIUtil;
import com.sybera.R;
import com.sybera.actvity.recommend.ActRecommend;
import com.umeng.analytics.MobclickAgent;

public abstract class ActSetting extends Activity implements
        View.OnClickListener {
    private static final String TAG = "ActSetting";

    /**
     * These are the values passed to nightModeChoose; the saved "night" preference stores only
     * true or false, not these codes.
     */
    public static final int THEME_SUN = 1;
    public static final int THEME_NIGHT = 2;

    private SPDataUtil mSpDataUtil;
    /**
     * Package-visible, unlike the other views, and bound to the "night" preference.
     */
    CheckBox mNotifyChx;
    private LinearLayout mLayoutClear;
    /**
     * Public, so subclasses and package code can reach the recommendation row.
     */
    public LinearLayout mLayoutRecommend;
    private LinearLayout mLayoutAboutMe;
    private TextView mFontSizeShowTV;
    private ImageView barcodeImgview;
    private LinearLayout mLayoutUpdate;
    private LinearLayout mLayoutNotify;
    private TextView mCacheSizeTV;
    private Handler mHandler;
    private TextView downloadUrlTV;
    private LinearLayout mLayoutShare;
    private TextView mAppWebTV;
    private LinearLayout mLayoutFeedback;
    private CheckBox mSaveFluxCBX;
    private TextView mTextViewVersion;
    private TextView mProductByTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must exist before initViews, which reads the saved flags through it.
        mSpDataUtil = new SPDataUtil(this.getApplicationContext());
        // Created on the UI thread, so the cache-size worker can post its result back to this
        // thread.
        mHandler = new Handler();
        initViews();
        // Runs after initViews has set the saved checked states, so those first setChecked calls
        // fire no listener, show no toast and do not call nightModeChoose.
        setListener();
        showFontSize();
        showBarcode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YJRAnalysis.onResume_addActBegin();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJRAnalysis.onPause_addActEnd(this);
        MobclickAgent.onPause(this);
    }

    private void findViews() {
        mNotifyChx = (CheckBox) findViewById(R.id.checkbox_notify);
        // The view with id cache_size is used as the font-size label; the cache figure goes to
        // clear_cache_size.
        mFontSizeShowTV = (TextView) findViewById(R.id.cache_size);
        mLayoutShare = (LinearLayout) findViewById(R.id.layout_share);
        mLayoutAboutMe = (LinearLayout) findViewById(R.id.layout_aboutMe);
        mLayoutFeedback = (LinearLayout) findViewById(R.id.layout_feedback);
        mLayoutUpdate = (LinearLayout) findViewById(R.id.layout_update);
        mLayoutRecommend = (LinearLayout) findViewById(R.id.layout_app_recommendation);
        mLayoutNotify = (LinearLayout) findViewById(R.id.layout_notify);
        mLayoutClear = (LinearLayout) findViewById(R.id.layout_clear);
        mCacheSizeTV = (TextView) findViewById(R.id.clear_cache_size);
        downloadUrlTV = (TextView) findViewById(R.id.download_url_tV);
        barcodeImgview = (ImageView) findViewById(R.id.barcode_img);
        mSaveFluxCBX = (CheckBox) findViewById(R.id.checkbox_save_flux);
        // The found_update view is used as the version label.
        mTextViewVersion = (TextView) findViewById(R.id.found_update);
        mAppWebTV = (TextView) findViewById(R.id.app_web_TV);
        mProductByTV = (TextView) findViewById(R.id.product_by_TV);
    }

    private void initViews() {
        findViews();
        Button recommendBackBtn = (Button) findViewById(R.id.recommend_backBtn);
        recommendBackBtn.setVisibility(View.GONE);
        TextView titleTV = (TextView) findViewById(R.id.recommend_title_TV);
        titleTV.setText("\u8bbe\u7f6e");
        mTextViewVersion.setText("\u7248\u672c:"
                + PhoneParams.getAppSelfVersionName(this.getApplicationContext()));
        initCacheSize();
        boolean nightMode = mSpDataUtil.getBooleanValue("night");
        mNotifyChx.setChecked(nightMode);
        mSaveFluxCBX.setChecked(mSpDataUtil.getBooleanValue("save_liu_liang"));
        // setFlags replaces the paint's existing flags with only underline and anti-alias.
        mAppWebTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mAppWebTV.setText("CopyRight@" + getString(R.string.app_name));
        mAppWebTV.setOnClickListener(this);
        mProductByTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mProductByTV.setOnClickListener(this);
        mLayoutShare.setOnClickListener(this);
        mLayoutAboutMe.setOnClickListener(this);
        mFontSizeShowTV.setOnClickListener(this);
        mLayoutFeedback.setOnClickListener(this);
        mLayoutUpdate.setOnClickListener(this);
        mLayoutRecommend.setOnClickListener(this);
        mLayoutClear.setOnClickListener(this);
        mLayoutNotify.setOnClickListener(this);
    }

    private void initCacheSize() {
        // The size is measured on a plain background thread, and only the TextView update is
        // posted to mHandler, because views may be changed only on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final long cacheSize = MyFilesManager.getSDCacheSize(ActSetting.this.getApplicationContext());
                final String sizeStr = StringUtil.formatAppSize(cacheSize);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCacheSizeTV.setText(sizeStr);
                    }
                });
            }

        }.start();
    }

    private void setListener() {
        mNotifyChx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // nightModeChoose runs before the preference is saved, so a subclass that reads
                // "night" inside it still sees the old value.
                if (isChecked) {
                    UIUtil.showToast(ActSetting.this, "\u5df2\u9009\u4e2d\u591c\u95f4\u6a21\u5f0f\uff01");
                    // 选中了夜间模式
                    nightModeChoose(THEME_NIGHT);
                } else {
                    UIUtil.showToast(ActSetting.this, "\u5df2\u53d6\u6d88\u591c\u95f4\u6a21\u5f0f\uff01");
                    // 取消了夜间模式
                    nightModeChoose(THEME_SUN);
                }
                mSpDataUtil.saveBooleanValue("night", isChecked);
            }
        });
        mSaveFluxCBX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    UIUtil.showToast(ActSetting.this, "\u5df2\u9009\u4e2d\u7701\u6d41\u91cf\u6a21\u5f0f\uff01");
                } else {
                    UIUtil.showToast(ActSetting.this, "\u5df2\u53d6\u6d88\u7701\u6d41\u91cf\u6a21\u5f0f\uff01");
                }
                mSpDataUtil.saveBooleanValue("save_liu_liang", isChecked);
            }
        });

    }

    private void showFontSize() {
        // font_size_checked holds the dialog index 0, 1 or 2. It is 1 when unset, and any other
        // value also shows the normal label.
        int fontSize = mSpDataUtil.getIntValue("font_size_checked", 1);
        if (0 == fontSize) {
            mFontSizeShowTV.setText("\u5c0f\u53f7");
        } else if (2 == fontSize) {
            mFontSizeShowTV.setText("\u5927\u53f7");
        } else {
            mFontSizeShowTV.setText("\u6b63\u5e38");
        }
    }

    private void showBarcode() {
        downloadUrlTV.setText("\u4e0b\u8f7d\u5730\u5740:");
        String bmpFilePath = ActSaveBarcode.getBarcodeImgSavePath(getApplicationContext());
        MLog.i(TAG, "showBarcode() bmpFilePath=" + bmpFilePath);
        // The requested size is 7/8 of the screen's width and height; for example, a 1080 x 1920
        // screen asks for 945 x 1680.
        Bitmap bmp = ImageDecoder.decodeSampledBitmapFromFile(bmpFilePath, PhoneParams.getScreenWidth(this) * 7 / 8, PhoneParams.getScreenHeight(this) * 7 / 8);
        // If no barcode file decodes, the label and image keep whatever visibility the layout
        // gives them.
        if (null != bmp) {
            barcodeImgview.setImageBitmap(bmp);
            barcodeImgview.setVisibility(View.VISIBLE);
            downloadUrlTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes the activity directly; it shows the exit dialog and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UIUtil.showFinishDialog(ActSetting.this, R.drawable.ic_launcher);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onClick(View v) {
        // Each row id maps to one handler. Several rows call subclass methods with other names;
        // for example, layout_notify calls askMovie and layout_feedback calls downloadMngr.
        int viewID = v.getId();
        if (viewID == R.id.app_web_TV) {
            appCopyRihtClick();
        } else if (viewID == R.id.product_by_TV) {
            SystemUitl.gotoBrowser(getApplicationContext(), "http://www.producer-site.example");
        } else if (viewID == R.id.layout_notify) {
            askMovie();
        } else if (viewID == R.id.layout_aboutMe) {
            aboutMe();
        } else if (viewID == R.id.layout_feedback) {
            downloadMngr();
        } else if (viewID == R.id.layout_update) {
            doCheckUpdate();
        } else if (viewID == R.id.layout_share) {
            doShare();
        } else if (viewID == R.id.layout_app_recommendation) {
            startRecommend();
        } else if (viewID == R.id.layout_clear) {
            clearCache(mCacheSizeTV);
        } else if (viewID == R.id.cache_size) {
            fontSizeDialog();
        }
    }

    private void fontSizeDialog() {
        // fontSizeRate is density / 40. For a density of 480 that gives 12, so the three choices
        // save 48, 72 and 96. Integer division makes any density under 40 give 0.
        final int fontSizeRate = PhoneParams.getPhoneDensity(getApplicationContext()) / 40;
        int checkedItem = mSpDataUtil.getIntValue("font_size_checked", 1);

        new AlertDialog.Builder(ActSetting.this)
                .setTitle("\u5b57\u4f53\u5927\u5c0f\u9009\u62e9")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(new String[]{"\u5c0f\u53f7", "\u6b63\u5e38", "\u5927\u53f7"}, checkedItem,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                case 0:
                                    mSpDataUtil.saveIntValue("font_size",
                                            fontSizeRate * 4);
                                    mSpDataUtil.saveIntValue("font_size_checked",
                                            0);
                                    mFontSizeShowTV.setText("\u5c0f\u53f7");
                                    break;
                                case 1:
                                    mFontSizeShowTV
                                            .setText("\u6b63\u5e38");
                                    mSpDataUtil.saveIntValue("font_size",
                                            fontSizeRate * 6);
                                    mSpDataUtil.saveIntValue("font_size_checked",
                                            1);
                                    break;
                                case 2:
                                    mSpDataUtil.saveIntValue("font_size",
                                            fontSizeRate * 8);
                                    mSpDataUtil.saveIntValue("font_size_checked",
                                            2);
                                    mFontSizeShowTV.setText("\u5927\u53f7");
                                    break;

                                default:
                                    break;
                                }
                                // Choosing an item saves and closes at once; Cancel closes without
                                // saving.
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("\u53d6\u6d88", null).show();
    }


    private void startRecommend() {
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        Intent recommentIntent = new Intent(getApplicationContext(), ActRecommend.class);
        recommentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(recommentIntent);
    }


    /**
     * Receives the cache-size label, so the implementation can update it after clearing.
     */
    public abstract void clearCache(TextView cacheSizeTV);

    /**
     * Receives THEME_NIGHT or THEME_SUN from the night check box, before the flag is saved.
     */
    public abstract void nightModeChoose(int mode);

    public abstract void downloadMngr();

    public abstract void aboutMe();

    public abstract void askMovie();

    public abstract void doCheckUpdate();

    public abstract void doShare();

    public abstract void appCopyRihtClick();
}
