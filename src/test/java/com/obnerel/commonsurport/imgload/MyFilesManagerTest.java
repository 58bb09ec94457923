/*
 * Checks where MyFilesManager places and creates its folders. With external storage mounted they
 * go under the storage root. Without it they go under the app's cache directory. In both cases the
 * app folders sit in a "cc.appmaker.A1432" subfolder.
 */
package com.obnerel.commonsurport.imgload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyFilesManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void foldersLiveOnTheSdcardUnderTheFilteredPackage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String sd = Environment.getExternalStorageDirectory().getPath();
		// Resolving the book folder also creates it on disk, as the isDirectory check confirms.
		String dir = MyFilesManager.getBookidDir(context, "42");
		assertEquals(sd + "/cc.appmaker.A1432/42/", dir);
		assertTrue(new File(dir).isDirectory());
		// A plain getDir name resolves directly under the storage root, outside the package
		// subfolder.
		assertEquals(sd + "/music/", MyFilesManager.getDir("music", context));
	}

	@Test
	public void foldersFallBackToTheCacheWithoutSdcard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		String cache = context.getCacheDir().getAbsolutePath();
		// Paths end with a slash, so callers can append file names directly.
		assertEquals(cache + "/cc.appmaker.A1432/imageCache/", MyFilesManager.getCacheImgDir(context));
		assertTrue(new File(MyFilesManager.getCacheImgDir(context)).isDirectory());
	}
}
