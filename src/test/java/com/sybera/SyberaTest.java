/*
 * Robolectric tests of the reader's screens and ad helpers: the tab host, the login and register
 * form, the points wall dialog and score, the text progress bar, banner visibility, ad positions,
 * the recommend list, the comment row and the web view. The stub server is started once for the
 * class, and tests that depend on its answers poll with waitFor. Each assertion pins a visible
 * result: text, visibility, a started intent or a stored record.
 */
package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnerel.commonsurport.componet.postreport.sqlite.ProviderAdApk;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.reader.bean.CommentBean;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.bean.AdPosition;
import com.sybera.Ad.views.ADViewGallery;
import com.obnerel.reader.ui.ActLoginChild;
import com.sybera.actvity.comment.CommentAdapter;
import com.sybera.actvity.recommend.ActRecommend;
import com.sybera.actvity.tabhost.ActTabhost;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.IUniAdShower;
import com.sybera.aduniform.MMAdUtil;
import com.sybera.aduniform.UniAdLayout;
import com.sybera.widget.TextProgressBar;
import com.sybera.widget.uniformDialog.UniformDialogActivity;
import com.sybera.widget.webview.ActWebview;
import com.sybera.widget.webview.AppMgrJavascriptInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SyberaTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		// Ad positions, the recommend list and the update check all read their answers from this
		// server.
		StubServer.ensureStarted();
	}

	/** idles the main looper until done (5 s at most) */
	private static boolean waitFor(Callable<Boolean> done) throws Exception {
		// With 100 rounds of a 50 ms sleep, the wait gives up after about 5 s. Idling the main
		// looper first in each round runs any work posted to the main thread before done is
		// checked.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	private static String rowText(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tabhostBuildsFourDeclaredTabsAndItsBroadcastSwitchesTab() {
		// setupActivity takes the screen through create, start and resume, so the tabs already
		// exist.
		ActTabhost act = Robolectric.setupActivity(ActTabhost.class);
		TabHost host = act.getTabHost();
		String[] titles = { "首页", "片库", "历史", "更多" };
		String[] screens = { "ActViewpagerChild", "ActLibrary", "ActCenter", "ActSettingChild" };
		String[] actions = { "one", "two", "three", "four" };
		for (int i = 0; i < 4; i++) {
			host.setCurrentTab(i);
			TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
			View indicator = shadowOf(spec).getIndicatorAsView();
			assertEquals(titles[i], rowText(indicator, R.id.tab_title_tv));
			// A StateListDrawable icon means the tab image has more than one state.
			assertTrue(((ImageView) indicator.findViewById(R.id.tab_title_imgView)).getDrawable() instanceof StateListDrawable);
			Intent intent = shadowOf(spec).getContentAsIntent();
			// Each tab's content intent is built from its action name, e.g. "two" gives
			// cc.appmaker.A1432.two_action.
			assertEquals("cc.appmaker.A1432." + actions[i] + "_action", intent.getAction());
			// The action is resolved through the package manager, so the manifest's intent filters
			// must route each action to the listed screen.
			assertEquals("com.obnerel.reader.ui." + screens[i],
					ctx.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		}
		// Starting from tab 0 makes the switch to tab 1 observable.
		host.setCurrentTab(0);
		act.sendBroadcast(new Intent("tab_broadcast_action").putExtra("tab_broadcast_tabkey", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, host.getCurrentTab());
		// without the key: the 更多 tab
		act.sendBroadcast(new Intent("tab_broadcast_action"));
		shadowOf(Looper.getMainLooper()).idle();
		// A broadcast with no tab key falls back to index 3, the last tab.
		assertEquals(3, host.getCurrentTab());
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static void click(Activity act, int id) {
		act.findViewById(id).performClick();
	}

	static int shown(Activity act, int id) {
		return act.findViewById(id).getVisibility();
	}

	@Test
	public void loginAndRegisterRefuseEmptyFieldsBeforeAnyCall() {
		ActLoginChild act = Robolectric.setupActivity(ActLoginChild.class);
		// The repeat-password field stays hidden until register mode.
		assertEquals(View.GONE, shown(act, R.id.passward_again_edit));
		click(act, R.id.login_btn);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(act, R.id.username_edit, "reader");
		click(act, R.id.login_btn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The login progress bar must not be visible, so no login was started with an empty
		// password.
		assertNotEquals(View.VISIBLE, shown(act, R.id.logining_progressBar));

		// The first register click only switches to register mode: it shows the repeat field and
		// the title text, and it does not validate.
		click(act, R.id.register_btn);
		assertEquals(View.VISIBLE, shown(act, R.id.passward_again_edit));
		assertEquals("注册", text(act, R.id.warning_TV));
		type(act, R.id.passward_edit, "pw1");
		click(act, R.id.register_btn);
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		type(act, R.id.passward_again_edit, "pw2");
		type(act, R.id.email_edit, "r@example.com");
		click(act, R.id.register_btn);
		// pw1 against pw2 fails the equality check only after every field is filled, so this toast
		// comes last.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertNotEquals(View.VISIBLE, shown(act, R.id.reging_progressBar));
		// No progress bar is shown and the screen stays open, so every refused case returned
		// before any request.
		assertFalse(act.isFinishing());
	}

	/** the points gate as far as the wall goes: with 0 points, the dialog; opening the wall grants nothing */
	private void pointsWall(IUniAdShower shower, int button) {
		Activity reader = Robolectric.setupActivity(Activity.class);
		assertEquals(0, shower.getScore(ctx));
		// The dialog runs as a separate activity, so the shower starts UniformDialogActivity. The
		// test rebuilds it from that same intent to check the title and message it carried.
		shower.showDlgOpenWall(reader, R.drawable.ic_launcher, "本章阅读需要10积分");
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(UniformDialogActivity.class.getName(), intent.getComponent().getClassName());
		UniformDialogActivity dlg = Robolectric.buildActivity(UniformDialogActivity.class, intent).setup().get();
		assertEquals("提示", text(dlg, R.id.uniform_title_TV));
		assertEquals("本章阅读需要10积分", text(dlg, R.id.uniform_content_TV));
		click(dlg, button);
		assertTrue(dlg.isFinishing());
		// Whichever button closes the dialog, the score stays 0.
		assertEquals(0, shower.getScore(ctx));

		shower.addScore(ctx, 25);
		shower.delScore(ctx, 10);
		// 25 added and 10 taken gives 15. Robolectric starts each test with fresh app state, so
		// both wall tests begin at 0.
		assertEquals(15, shower.getScore(ctx));
	}

	@Test
	public void baiduWallStartsAtZeroAndShowingItGrantsNothing() {
		pointsWall(new BDADUtil(), R.id.uniform_ok_btn);
	}

	@Test
	public void fengWallKeepsItsOwnScore() {
		pointsWall(new MMAdUtil(ctx), R.id.uniform_cancel_btn);
	}

	@Test
	public void uniformDialogButtonsCallTheListenerAndClose() {
		final List<String> clicks = new ArrayList<String>();
		// The listener is set statically before either dialog exists, so both instances below
		// report to it.
		UniformDialogActivity.setClickListener(new UniformDialogActivity.UniformActClickListener() {
			public void oKClick() {
				clicks.add("ok");
			}

			public void cancelClick() {
				clicks.add("cancel");
			}

			public void checked() {
			}
		});
		for (int id : new int[] { R.id.uniform_ok_btn, R.id.uniform_cancel_btn }) {
			UniformDialogActivity dlg = Robolectric.setupActivity(UniformDialogActivity.class);
			click(dlg, id);
			assertTrue(dlg.isFinishing());
		}
		// The order shows that each button fired exactly its own callback once.
		assertEquals("[ok, cancel]", clicks.toString());
	}

	@Test
	public void textProgressBarDrawsItsProgress() {
		TextProgressBar bar = new TextProgressBar(ctx, null);
		bar.setMax(12);
		bar.setProgress(5);
		final List<String> drawn = new ArrayList<String>();
		// The Canvas subclass captures only the drawText(String, float, float, Paint) overload.
		// Max 12 and progress 5 must produce the single text 5/12.
		bar.draw(new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertEquals("[5/12]", drawn.toString());
	}

	@Test
	public void bannerShowsOnlyWhenTheConfigListsItsKey() {
		// MMAdUtil loads its ads into the container that UniAdLayout exposes through getAdLayout.
		assertNotNull(new UniAdLayout(ctx).getAdLayout()); // MMAdUtil loads its ads into it
		View banner = new UniAdLayout(ctx).getAdView();
		UpdateBean bean = new UpdateBean();
		bean.bShowBaiduAD = true;
		// Neither a null bean nor a bean with only the show flag set may reveal the banner.
		new BDADUtil().showBannerAd(banner, null);
		new BDADUtil().showBannerAd(banner, bean);
		assertEquals(View.GONE, banner.getVisibility());
		bean.madlist.add("key_first_bottom");
		// Listing key_first_bottom in madlist is what makes the banner visible.
		new BDADUtil().showBannerAd(banner, bean);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void adPositionsComeFromTheServerAndTheGalleryShowsThatAd() throws Exception {
		new AdStroeDatas().initAdList(ctx);
		List<String> got = new ArrayList<String>();
		// The bottom ad positions come from the stub server: position 3 shows ad 101 and position
		// 6 shows ad 102.
		for (AdPosition p : AdStroeDatas.getBottomAds()) {
			got.add(p.position + ":" + p.getPositionShowAdId());
		}
		assertEquals("[3:101, 6:102]", got.toString());

		final ADViewGallery gallery = new ADViewGallery(ctx, null);
		AdInfo adInfo = new AdInfo();
		adInfo.adid = "102";
		gallery.showAd(ctx, adInfo, "list_bottom");
		// The ad text can arrive after showAd returns, so the test polls for it.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "晨读英语".equals(rowText(gallery, R.id.text_ad));
			}
		}));
	}

	@Test
	public void recommendListsAppsAndATapOpensTheBrowserAndRecordsTheClick() throws Exception {
		final ActRecommend act = Robolectric.setupActivity(ActRecommend.class);
		final ListView list = (ListView) act.findViewById(R.id.recommendList);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is set only after the app list arrives, so the wait needs both a
				// non-null adapter and three rows.
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		}));
		assertEquals(View.GONE, shown(act, R.id.noNetWaring_Tv));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("天天记账", rowText(row, R.id.name_tv));
		// A tap on the row opens the app's appurl with ACTION_VIEW.
		row.performClick();
		Intent browser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://apps.example:9090/app/1", browser.getDataString());
		final ProviderAdApk provider = new ProviderAdApk(ctx);
		// The click is recorded under the row's ad_pkg_name, com.example.app1, and the record may
		// be written after the tap returns, hence the wait.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return provider.queryAdApk("com.example.app1") != null;
			}
		}));
	}

	@Test
	public void recommendWarnsWithoutANetwork() {
		// With no active network, the screen must show the warning and hide the list.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActRecommend act = Robolectric.setupActivity(ActRecommend.class);
		assertEquals(View.VISIBLE, shown(act, R.id.noNetWaring_Tv));
		assertEquals(View.GONE, shown(act, R.id.recommendList));
	}

	@Test
	public void commentAdapterShowsTheComment() {
		CommentBean comment = new CommentBean();
		comment.poster = "书友甲";
		// posttime is in seconds; the expected time is formatted from the same instant in
		// milliseconds, 1700000000 × 1000.
		comment.posttime = 1700000000L;
		comment.posttext = " 好看 ";
		comment.articlename = "斗罗 ";
		CommentAdapter adapter = new CommentAdapter(ctx, Collections.singletonList(comment));
		View row = adapter.getView(0, null, null);
		assertEquals("书友甲", rowText(row, R.id.comment_author_TV));
		assertEquals(StringUtil.getFormatDateTime_HH_MM(1700000000000L),
				rowText(row, R.id.comment_time_TV));
		// The comment text is trimmed, and the article name is trimmed and wrapped in 出自:《…》.
		assertEquals("好看", rowText(row, R.id.comment_content_TV));
		assertEquals("出自:《斗罗》", rowText(row, R.id.comefrom_TV));
	}

	@Test
	public void webviewLoadsTheUrlWithAppmgrAndOffersTheUpdate() throws Exception {
		Intent intent = new Intent(ctx, ActWebview.class).putExtra("webview_url", "http://apps.example:9090/app/2")
				.putExtra("appoid", "1432");
		// The url and appoid extras reach the activity through the intent it is built with.
		ActWebview act = Robolectric.buildActivity(ActWebview.class, intent).setup().get();
		WebView web = (WebView) act.findViewById(R.id.webview);
		assertEquals("http://apps.example:9090/app/2", shadowOf(web).getLastLoadedUrl());
		// Pages call into the app through the interface registered under the name appmgr.
		assertTrue(shadowOf(web).getJavascriptInterface("appmgr") instanceof AppMgrJavascriptInterface);
		// The update offer comes from the stub server's answer and may appear after setup, so the
		// test polls for the dialog. Its title names version 1.1.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		final List<JsResult> answered = new ArrayList<JsResult>();
		// The JsResult records itself into answered once the page's alert is confirmed or
		// cancelled.
		shadowOf(web).getWebChromeClient().onJsAlert(web, null, "hi", new JsResult(answered::add));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing the positive button of the alert dialog, now the latest one, must confirm the
		// JsResult exactly once.
		assertEquals(1, answered.size()); // the page's script goes on
	}
}
