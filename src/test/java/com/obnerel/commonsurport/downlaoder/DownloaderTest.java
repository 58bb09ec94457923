/*
 * Gets an mp3 URL from Mp3UrlGetter, downloads it with Downloader, and checks that the file lands
 * in MyFilesManager's mp3 folder with the same byte length as the server's data file. A URL the
 * server does not have must return false and leave no file behind.
 */
package com.obnerel.commonsurport.downlaoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obnerel.commonsurport.componet.mp3Url.Mp3Bean;
import com.obnerel.commonsurport.componet.mp3Url.Mp3UrlGetter;
import com.obnerel.commonsurport.imgload.MyFilesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

	@Test
	public void mp3NamedByTheServerIsSavedInTheMp3Folder() {
		StubServer.ensureStarted();
		Context ctx = RuntimeEnvironment.getApplication();
		Mp3Bean mp3 = Mp3UrlGetter.getMp3Info(ctx);
		assertEquals("http://dldir1.qq.com/music/talk.mp3", mp3.mp3url);
		Downloader downloader = new Downloader(ctx);
		assertTrue(downloader.startDownload(mp3.mp3url, ".mp3"));
		// getDownloadFile maps the URL and suffix to the same path startDownload wrote, so it can
		// be called after the download.
		File file = downloader.getDownloadFile(mp3.mp3url, ".mp3");
		assertEquals(new File(MyFilesManager.getMp3Dir(ctx)), file.getParentFile());
		// The relative path resolves against the working directory. Only the lengths are compared.
		assertEquals(new File("stubs/server/data/download.bin").length(), file.length());

		String missing = "http://dldir1.qq.com/music/missing.mp3";
		assertFalse(downloader.startDownload(missing, ".mp3"));
		// A failed download must not leave a partial file at its path.
		assertFalse(downloader.getDownloadFile(missing, ".mp3").exists());
	}
}
