package com.obnerel.android.core.models.loader.tests;

import android.app.Activity;

/**
 * Base of the loader test screens; the test data (URL, names) is set by each screen itself.
 */
public abstract class LoadTestDataActivity extends Activity {
}
