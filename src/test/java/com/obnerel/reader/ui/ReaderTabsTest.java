/*
 * Runs the start screen (ActMain) and three ActTabhost tabs (home, library and settings) under
 * Robolectric against StubServer. NetWorkSetting starts out empty here, so the URLs must be set by
 * the start screen, or by host() for the tab tests, from an update config. Each tab is found by
 * its title in the tab host and built from the intent that tab carries, after that intent is
 * resolved to an activity class through the package manager. waitFor advances the main looper's
 * clock as well as sleeping, so both delayed posts and worker results get a chance to land.
 */
package com.obnerel.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.imgload.ImgLoader;
import com.obnerel.commonsurport.imgload.MyFilesManager;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.android.core.models.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.tabhost.ActTabhost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The start and the 首页, 片库 and 更多 tabs against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTabsTest {
	/**
	 * Typed as Application; it is cast to MyApplication wherever getCurrentBook or getPlugConfig
	 * is needed.
	 */
	private Application mApp;
	private SPDataUtil mSp;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		mApp = RuntimeEnvironment.getApplication();
		mSp = new SPDataUtil(mApp);
		// With an empty host and "none", nothing points at the server until the start screen or
		// host() sets the URLs.
		NetWorkSetting.setUrl(mApp, "", "none");
	}

	/**
	 * Polls up to 200 times. Each round advances the main looper's clock by 100 ms, running posted
	 * and delayed tasks, then sleeps 50 ms so worker threads can run. That makes at most 200 × 50
	 * ms = 10 s of real waiting, after which assertTrue fails if the condition still does not
	 * hold.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The tab host as the start opens it; the URLs set as the start sets them from an empty config. */
	private TabHost host() {
		// Follows the start's order: the constants first, then the URLs taken from an empty
		// UpdateBean.
		UiHelper.initConstans(mApp);
		UiHelper.setUrlHost(new UpdateBean(), mApp);
		return Robolectric.buildActivity(ActTabhost.class).setup().get().getTabHost();
	}

	private String resolve(TabHost host, String title) {
		// Reads the content intent carried by the tab spec with this title.
		Intent intent = shadowOf(shadowOf(host).getSpecByTag(title)).getContentAsIntent();
		ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
		return info.activityInfo.name;
	}

	/** A tab's screen, started through its intent as the tab host names it. */
	private <T extends Activity> T tab(TabHost host, String title, Class<T> cls) {
		Intent intent = shadowOf(shadowOf(host).getSpecByTag(title)).getContentAsIntent();
		// The resolved class name is set on the tab's own intent, so Robolectric builds the
		// activity the manifest maps it to, with that intent's extras.
		return Robolectric.buildActivity(cls, intent.setClassName(mApp, resolve(host, title))).setup().get();
	}

	private static int count(ListView list) {
		return list.getAdapter().getCount();
	}

	private static String name(ListView list, int pos) {
		return ((BookWeb) list.getAdapter().getItem(pos)).articlename;
	}

	private void assertOpens(ListView list, int pos) {
		// Checks that a tap on the row opens ActChapter and makes that row's book the
		// application's current book.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent chapter = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ActChapter.class.getName(), chapter.getComponent().getClassName());
		assertEquals(name(list, pos), ((MyApplication) mApp).getCurrentBook().articlename);
	}

	@Test
	public void startSetsHostConfigSplashAndBarcodeThenOpensTheTabs() throws Exception {
		final ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		// ActMain finishes itself once it hands over to the tab host.
		waitFor(() -> main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ActTabhost.class.getName(), next.getComponent().getClassName());
		// After the start, the index URL is the server host from the update config joined with
		// indexlist.php.
		assertEquals("http://book.serverhost.example:9090/indexlist.php", NetWorkSetting.INDEX_PAGE_URL);
		assertEquals(mApp.getString(R.string.appoid), Constants.APPOID);
		String splash = ((MyApplication) mApp).getPlugConfig().splashPicUrl;
		assertEquals("http://book.serverhost.example:9090/img/splash.png", splash);
		assertEquals(splash, mSp.getStringValue("SPLASH_URL"));
		assertEquals(splash, main.findViewById(R.id.welcome_image).getTag());
		// The start also writes the barcode image once, which is counted in barcode_creat_times.
		assertTrue(new File(ActSaveBarcode.getBarcodeImgSavePath(mApp)).exists());
		assertEquals(1, mSp.getIntValue("barcode_creat_times", 0));
	}

	@Test
	public void barcodeIsMadeAtMostThreeTimes() {
		Activity act = Robolectric.buildActivity(Activity.class).get();
		File file = new File(ActSaveBarcode.getBarcodeImgSavePath(mApp));
		// From a count of 2, one more image is made (count 3). At 3 the next call makes none,
		// which the deleted file shows.
		mSp.saveIntValue("barcode_creat_times", 2);
		UiHelper.createBarcodeToSave(act);
		assertTrue(file.exists());
		assertEquals(3, mSp.getIntValue("barcode_creat_times", 0));
		file.delete();
		UiHelper.createBarcodeToSave(act);
		assertFalse(file.exists());
	}

	@Test
	public void homeShowsLatestHotAndRandomBooksAndOpensOne() throws Exception {
		TabHost host = host();
		final ActViewpagerChild home = tab(host, "首页", ActViewpagerChild.class);
		final ListView[] pages = new ListView[3];
		View[] views = { home.mNewView, home.mHotView, home.mRadomView };
		for (int i = 0; i < 3; i++) {
			pages[i] = (ListView) views[i].findViewById(R.id.viewpager_listview);
		}
		// Only the first page loads at once; the hot page stays empty until its title is tapped.
		waitFor(() -> count(pages[0]) == 5);
		assertEquals("雨巷咖啡馆", name(pages[0], 0));
		assertEquals(0, count(pages[1]));
		home.findViewById(R.id.title_two_tv).performClick();
		waitFor(() -> count(pages[1]) == 5);
		assertEquals("星河剑歌", name(pages[1], 0));
		home.findViewById(R.id.title_three_tv).performClick();
		waitFor(() -> count(pages[2]) == 5);
		assertOpens(pages[1], 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past init's second cursor setup
		// Item 2 is the random page, the last one selected.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.joke_viewpager)).getCurrentItem());
	}

	@Test
	public void libraryListsCategoriesTheirBooksAndSearches() throws Exception {
		TabHost host = host();
		ActLibrary library = tab(host, "片库", ActLibrary.class);
		final ListView categories = (ListView) library.findViewById(R.id.category_listview);
		final ListView books = (ListView) library.findViewById(R.id.book_listview);
		final TextView tips = (TextView) library.findViewById(R.id.search_tips).findViewById(
				com.obnerel.android.core.R.id.toast_message);
		waitFor(() -> count(categories) == 4);
		assertEquals("玄幻奇幻", categories.getAdapter().getItem(0));
		// Picking a category hides the category list and loads its books, two for the first
		// category.
		categories.performItemClick(null, 0, 0);
		assertEquals(View.GONE, categories.getVisibility());
		waitFor(() -> count(books) == 2);
		assertEquals("星河剑歌", name(books, 0));
		assertEquals("灵植师", name(books, 1));
		assertOpens(books, 1);
		// Back from a book list shows the categories again instead of leaving the screen.
		library.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, categories.getVisibility());

		// hot words are offered while typing; picking one searches for it
		final AutoCompleteTextView search = (AutoCompleteTextView) library.findViewById(R.id.searchText);
		search.setText("林");
		// Typing one character fetches the matching hot words, and only 林远舟 matches.
		waitFor(() -> search.getAdapter().getCount() == 1);
		assertEquals("林远舟", search.getAdapter().getItem(0));
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// Picking the suggestion runs the search: the results fill the list and the tips view is
		// hidden.
		waitFor(() -> count(books) == 2 && library.findViewById(R.id.search_tips).getVisibility() == View.GONE);
		assertEquals("搜索：林远舟", ((TextView) library.findViewById(R.id.library_title_TV)).getText().toString());

		search.setText("无此书");
		library.findViewById(R.id.search_btn).performClick();
		// A search with no results shows a tip naming the query and leaves the list empty.
		waitFor(() -> tips.getText().toString().equals("没有找到与“无此书”相关的书"));
		assertEquals(0, count(books));
	}

	@Test
	public void settingsActionsWork() throws Exception {
		String url = "http://book.serverhost.example:9090/img/cover.png";
		ImgLoader.getInstance(mApp).clearCache(); // drop the loader an earlier test built on its own folders
		final ImageView cover = new ImageView(mApp);
		ImgCacheManager images = ImgCacheManager.create(mApp);
		images.configIsScale(false); // as the start screen shows its picture
		images.display(cover, url);
		waitFor(() -> cover.getDrawable() != null);
		// The image is cached under the file name derived from its URL; clearing the cache must
		// delete that file.
		final File cached = new File(MyFilesManager.getCacheImgDir(mApp), StringUtil.urlToFileName(url));
		assertTrue(cached.exists());
		TabHost host = host();
		final ActSettingChild settings = tab(host, "更多", ActSettingChild.class);

		// This checkbox toggles night mode, which is saved as "night" and dims the window to 0.2
		// brightness.
		settings.findViewById(R.id.checkbox_notify).performClick();
		assertTrue(mSp.getBooleanValue("night"));
		assertEquals(0.2f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
		settings.findViewById(R.id.checkbox_save_flux).performClick();
		assertTrue(mSp.getBooleanValue(Constants.PREFERENCE_SAVE_liuliang));

		// cache_size opens the font size choice. Item 2 saves index 2 and shows 大号 on that row.
		settings.findViewById(R.id.cache_size).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(2);
		assertEquals(2, mSp.getIntValue("font_size_checked", 1));
		assertEquals("大号", ((TextView) settings.findViewById(R.id.cache_size)).getText().toString());

		final TextView size = (TextView) settings.findViewById(R.id.clear_cache_size);
		// The clear-cache row shows the cached cover's size, formatted with the same
		// formatAppSize.
		waitFor(() -> StringUtil.formatAppSize(cached.length()).equals(size.getText().toString()));
		settings.findViewById(R.id.layout_clear).performClick();
		waitFor(() -> "0B".equals(size.getText().toString()));
		assertFalse(cached.exists());

		settings.findViewById(R.id.layout_update).performClick();
		// The update check runs asynchronously, so the wait is for a dialog other than the font
		// one; its title carries the server's version.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		settings.findViewById(R.id.layout_aboutMe).performClick();
		assertEquals("关于", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		settings.findViewById(R.id.layout_app_recommendation).performClick();
		assertEquals("com.sybera.actvity.recommend.ActRecommend",
				shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.layout_share).performClick();
		// Sharing goes through a chooser, whose EXTRA_INTENT holds an ACTION_SEND with the
		// download link in its text.
		Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(mApp.getString(R.string.share_download_url)));

		settings.findViewById(R.id.layout_feedback).performClick();
		assertEquals("com.obnerel.android.core.models.loader.ui.ActivityAllDownloadTasks",
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.app_web_TV).performClick();
		Intent web = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.sybera.widget.webview.ActWebview", web.getComponent().getClassName());
		assertEquals(mApp.getString(R.string.app_web_url), web.getStringExtra("webview_url"));

		// Tapping layout_notify switches the host to tab index 1 once the main looper has run.
		settings.findViewById(R.id.layout_notify).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, host.getCurrentTab());
	}
}
