package com.obnerel.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.models.advertisement.beans.ADInfo;
import com.obnerel.android.core.models.advertisement.views.ADView;
import com.obnerel.android.core.models.advertisement.views.ADViewBanner;
import com.obnerel.android.core.models.advertisement.views.ADViewGallery;
import com.obnerel.android.core.models.advertisement.views.ADViewListItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void adViewsShowTheAdAndOpenItsUrl() {
		Activity a = Robolectric.setupActivity(Activity.class);
		for (ADView v : new ADView[] { new ADViewBanner(a), new ADViewGallery(a), new ADViewListItem(a) }) {
			v.showAdinfo(new ADInfo("101"));
			waitFor(() -> "天天记账".equals(text(v, R.id.text_ad)));
			ImageView img = v.findViewById(R.id.img_ad);
			waitFor(() -> WidgetsTest.bitmapWidth(img) == 64);
			v.performClick();
			Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, it.getAction());
			assertEquals("http://apps.example:9090/app/1", it.getDataString());
			if (v instanceof ADViewListItem) {
				assertEquals("记账从未如此简单", text(v, R.id.ad_desc));
			}
		}
	}

	@Test
	public void unknownAdAndServerDownShowTheFailure() {
		Activity a = Robolectric.setupActivity(Activity.class);
		ADViewBanner v = new ADViewBanner(a);
		v.showAdinfo(new ADInfo("999"));
		waitFor(() -> "广告信息获取失败！".equals(text(v, R.id.text_ad)));
		v.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		StubServer.stop();
		try {
			v.showAdinfo(new ADInfo("101"));
			waitFor(() -> "获取失败，点击再次获取".equals(text(v, R.id.text_ad)));
		} finally {
			StubServer.ensureStarted();
		}
	}
}
