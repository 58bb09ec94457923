/*
 * Robolectric tests of the shared widgets: the app showcase, image cache, about view, tab view,
 * tips views, dialogs and toast. Remote images come from the stub server started before the class,
 * and bitmapWidth tells which image an ImageView holds by the width of its bitmap. Loads that
 * finish off the main thread are awaited with AppWallTest.waitFor.
 */
package com.obnerel.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.models.about.ViewAbout;
import com.obnerel.android.core.models.appwall.views.ViewAppShow;
import com.obnerel.android.core.models.imgcache.ImgCacheManager;
import com.obnerel.android.core.models.sdks.beans.AppListResponseBean;
import com.obnerel.android.core.widget.dialog.AndroidDialog;
import com.obnerel.android.core.widget.dialog.AndroidProgressDialog;
import com.obnerel.android.core.widget.tabhost.AndroidTabView;
import com.obnerel.android.core.widget.tips.ListTipsView;
import com.obnerel.android.core.widget.tips.LoadTipsView;
import com.obnerel.android.core.widget.tips.SearchTipsView;
import com.obnerel.android.core.widget.tips.TipsView;
import com.obnerel.android.core.widget.toast.AndroidToast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * Icon address served by the stub server; the tests expect its image to decode 64 pixels wide.
	 */
	static final String COVER = "http://book.serverhost.example:9090/img/cover.png";

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	static int bitmapWidth(ImageView v) {
		// Returns 0 when the view holds no drawable or one that is not a BitmapDrawable, so a wait
		// on a width keeps polling until the bitmap is set.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void appShowListsAppsWithIconsAndIgnoresAnEmptyList() {
		Activity a = Robolectric.setupActivity(Activity.class);
		ViewAppShow show = new ViewAppShow(a);
		// The first app has an icon address and the second has none.
		show.showAppList(AppListResponseBean.paraseJsonStr("{\"apps\":[{\"name\":\"甲\",\"urlIcon\":\"" + COVER
				+ "\"},{\"name\":\"乙\"}]}").getAppInfoList());
		// An empty list is ignored, so the two rows from the call above stay.
		show.showAppList(new ArrayList<>());
		ViewGroup apps = show.findViewById(R.id.view_app_show);
		assertEquals(2, apps.getChildCount());
		assertEquals("乙", ((TextView) apps.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
		ImageView icon = apps.getChildAt(0).findViewById(R.id.app_logo);
		// The first icon loads asynchronously; the second, with no address, shows a 48-pixel-wide
		// image at once.
		AppWallTest.waitFor(() -> bitmapWidth(icon) == 64);
		assertEquals(48, bitmapWidth((ImageView) apps.getChildAt(1).findViewById(R.id.app_logo)));
		// The attribute-set constructor is checked separately from the plain one.
		ViewAppShow inflated = new ViewAppShow(a, Robolectric.buildAttributeSet().build());
		inflated.showAppList(AppListResponseBean.paraseJsonStr("{\"apps\":[{\"name\":\"甲\"}]}").getAppInfoList());
		assertEquals(1, ((ViewGroup) inflated.findViewById(R.id.view_app_show)).getChildCount());
	}

	@Test
	public void imgCacheShowsTheFailImageForNoUrl() {
		Activity a = Robolectric.setupActivity(Activity.class);
		ImageView v = new ImageView(a);
		ImgCacheManager m = ImgCacheManager.create(a);
		m.configLoadfailImage(R.drawable.obnerel_img_empty);
		// An empty address goes straight to the configured fail image, whose bitmap is 64 pixels
		// wide, with no wait.
		m.display(v, "");
		assertEquals(64, bitmapWidth(v));
	}

	@Test
	public void aboutTabAndTipsViews() {
		Activity a = Robolectric.setupActivity(Activity.class);
		ViewAbout about = new ViewAbout(a);
		about.showAppName("小说阅读");
		// An empty version hides the version view.
		about.showAppVersion("");
		assertEquals("小说阅读", ((TextView) about.findViewById(R.id.app_name)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.app_version).getVisibility());

		// A tab given only tab_text keeps a 48-pixel-wide default icon; one given tab_icon shows
		// that drawable, 64 pixels wide.
		AndroidTabView tab = new AndroidTabView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.tab_text, "书架").build());
		assertEquals("书架", ((TextView) tab.findViewById(R.id.text_tab)).getText().toString());
		assertEquals(48, bitmapWidth((ImageView) tab.findViewById(R.id.img_tab)));
		tab = new AndroidTabView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.tab_icon, "@drawable/obnerel_img_empty").build());
		assertEquals(64, bitmapWidth((ImageView) tab.findViewById(R.id.img_tab)));

		LoadTipsView load = new LoadTipsView(a);
		// showLoadingView clears the error flag that showNetworkInfo set.
		load.showNetworkInfo();
		assertTrue(load.isError());
		load.showLoadingView();
		assertTrue(load.isLoading());
		assertFalse(load.isError());
		for (TipsView tips : new TipsView[] { new ListTipsView(a), new SearchTipsView(a) }) {
			// Each tips view is hidden first, so the visibility check proves that showFailMsg
			// shows it again.
			tips.hide();
			if (tips instanceof ListTipsView) {
				((ListTipsView) tips).showFailMsg("加载失败");
			} else {
				((SearchTipsView) tips).showFailMsg("加载失败");
			}
			assertEquals(View.VISIBLE, tips.getVisibility());
			assertEquals("加载失败", ((TextView) tips.findViewById(R.id.toast_message)).getText().toString());
		}
	}

	@Test
	public void dialogsShowTheirButtonsAndToastShowsItsText() {
		Activity a = Robolectric.setupActivity(Activity.class);
		final List<Integer> clicks = new ArrayList<>();
		// The listener records each button code it receives, one per dialog click.
		DialogInterface.OnClickListener l = (d, which) -> clicks.add(which);
		Dialog[] dialogs = { new AndroidDialog.Builder(a).setTitle("提示").setNeutralButton("确定", l).create(),
				new AndroidProgressDialog.Builder(a).setTitle("提示").setNeutralButton("确定", l).create() };
		for (Dialog d : dialogs) {
			d.show();
			assertEquals("提示", ((TextView) d.findViewById(R.id.dialog_title_txt)).getText().toString());
			assertEquals(View.GONE, d.findViewById(R.id.dialog_cancel).getVisibility());
			// Clicking dialog_ok, where the neutral button appears, calls the listener; for
			// AndroidDialog it reports BUTTON_NEGATIVE.
			d.findViewById(R.id.dialog_ok).performClick();
		}
		assertEquals(2, clicks.size());
		assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));

		AndroidToast t = new AndroidToast(a);
		// A fail message shows the toast icon, while plain show hides it.
		t.showFailMsg("下载失败");
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("下载失败", ((TextView) toast.findViewById(R.id.toast_message)).getText().toString());
		assertEquals(View.VISIBLE, toast.findViewById(R.id.toast_icon).getVisibility());
		t.show("已保存");
		assertEquals(View.GONE, ShadowToast.getLatestToast().getView().findViewById(R.id.toast_icon).getVisibility());
	}

	@Test
	public void dialogBuilderKeepsItsScreenAndReportsItsNegativeButton() {
		Activity a = Robolectric.setupActivity(Activity.class);
		AndroidDialog.Builder b = new AndroidDialog.Builder(a);
		// A second Builder made for another activity must leave the first builder's dialog on the
		// first activity.
		new AndroidDialog.Builder(Robolectric.setupActivity(Activity.class));
		final int[] which = { 0 };
		Dialog d = b.setNegativeButton("取消", (di, w) -> which[0] = w).create();
		// The dialog's context is a ContextWrapper whose base context must be that first activity.
		assertSame(a, ((ContextWrapper) d.getContext()).getBaseContext());
		d.show();
		d.findViewById(R.id.dialog_cancel).performClick();
		assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
	}
}
