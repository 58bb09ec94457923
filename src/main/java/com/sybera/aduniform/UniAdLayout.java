/*
 * A RelativeLayout wrapper that inflates uniform_ad_layout into itself, so ad code can reach a
 * fixed container through this view. The inflated root doubles as the ad LinearLayout, and
 * three_ad_view is looked up inside it.
 */
package com.sybera.aduniform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sybera.R;

public class UniAdLayout extends RelativeLayout {
    private LinearLayout mAdLayout;
    private View mAdView = null;


    public UniAdLayout(Context context) {
        super(context);
        initViews();
    }

    public UniAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UniAdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor inflates the same layout, so mAdLayout and mAdView are set however the
     * view is created.
     */
    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the root's layout params from XML are not applied and
        // addView gives it default ones. The cast requires the layout's root to be a LinearLayout.
        View v = layoutInflater.inflate(R.layout.uniform_ad_layout,
                null);
        mAdLayout = (LinearLayout) v;
        mAdView = v.findViewById(R.id.three_ad_view);
        addView(v);
    }

    public LinearLayout getAdLayout() {
        return mAdLayout;
    }

    public View getAdView() {
        return mAdView;
    }
}
