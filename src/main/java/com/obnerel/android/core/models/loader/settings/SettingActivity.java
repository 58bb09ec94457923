/*
 * Shows the downloader settings screen by inflating its layout when created, with no other logic
 * of its own.
 */
package com.obnerel.android.core.models.loader.settings;

import android.app.Activity;
import android.os.Bundle;

import com.obnerel.android.core.R;

public class SettingActivity extends Activity {

     @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.actvity_downloader_settings);
    }
}
