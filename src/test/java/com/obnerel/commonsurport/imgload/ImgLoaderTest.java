/*
 * Loads a cover image from StubServer through the process-wide ImgLoader. It checks that the image
 * reaches the ImageView, the memory cache and the disk cache, that clearCache empties both, that
 * the scaled load also shows an image, and that repeated downloads do not leave file descriptors
 * open.
 */
package com.obnerel.commonsurport.imgload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnerel.android.core.AppWallTest;
import com.obnerel.commonsurport.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImgLoaderTest {
	private static final String COVER = "http://book.serverhost.example:9090/img/cover.png";

	@Test
	public void imageIsShownCachedInMemoryAndOnDiskAndCleared() throws Exception {
		StubServer.ensureStarted();
		Context ctx = RuntimeEnvironment.getApplication();
		String url = "http://book.serverhost.example:9090/img/cover.png";
		ImageView view = new ImageView(ctx);
		// the loader is a process singleton: drop the one an earlier test built on its own folders
		ImgLoader.getInstance(ctx).clearCache();
		ImgLoader loader = ImgLoader.getInstance(ctx);
		loader.loadBmpOnImgView(url, view);
		// The load finishes on another thread and is shown through the main looper. Poll up to 100
		// times at 50 ms, idling the looper each time.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The view shows the very Bitmap object held in the memory cache.
		assertSame(((BitmapDrawable) view.getDrawable()).getBitmap(), loader.getCacheBmp(url));
		// On disk the image is named by StringUtil.urlToFileName inside the imageCache folder.
		File onDisk = new File(DiskLruCache.getDiskCacheDir(ctx, "imageCache"), StringUtil.urlToFileName(url));
		assertTrue(onDisk.exists());

		loader.clearCache();
		assertFalse(onDisk.exists());
		assertNull(loader.getCacheBmp(url)); // a caller that still holds the loader
		assertNull(ImgLoader.getInstance(ctx).getCacheBmp(url));
	}

	@Test
	public void scaledLoadShowsAViewWithNoTag() throws Exception {
		StubServer.ensureStarted();
		Context ctx = RuntimeEnvironment.getApplication();
		ImgLoader.getInstance(ctx).clearCache();
		ImageView view = new ImageView(ctx);
		// The view is given explicit 1×1 layout params and has no tag set.
		view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
		ImgLoader.getInstance(ctx).loadBmpWithChangeImgView(COVER, view);
		AppWallTest.waitFor(() -> view.getDrawable() != null);
		// Repeats waitFor's condition, so a timeout shows up as a failure.
		assertNotNull(view.getDrawable());
	}

	@Test
	public void downloadsCloseTheirStreams() throws Exception {
		StubServer.ensureStarted();
		ImgLoader loader = ImgLoader.getInstance(RuntimeEnvironment.getApplication());
		// Lists this process's open file descriptors, which needs a Linux /proc.
		File fds = new File("/proc/self/fd");
		int open = fds.list().length;
		for (int i = 0; i < 10; i++) {
			assertNotNull(loader.getBmpFromUrl(COVER));
			assertNotNull(loader.getBmpFromUrlAndCache(COVER));
		}
		// Twenty downloads run in total, so leaking one descriptor each would add 20. The check
		// allows fewer than 10 new ones.
		assertTrue(fds.list().length < open + 10);
	}
}
