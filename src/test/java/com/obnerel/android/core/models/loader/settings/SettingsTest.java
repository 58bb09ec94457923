/*
 * Checks that Settings.generateFilename returns a free name unchanged and otherwise appends the
 * next counter before the extension.
 */
package com.obnerel.android.core.models.loader.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class SettingsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void generateFilenameKeepsAFreeNameThenCounts() throws Exception {
		String d = dir.getRoot().getAbsolutePath();
		// A free name stays; a taken one gets _1, then _2 when _1 is taken too. A name that
		// already has an underscore part gets a new _1 after it instead of counting that part.
		assertEquals("a.apk", Settings.generateFilename(d, "a.apk"));
		new File(d, "a.apk").createNewFile();
		assertEquals("a_1.apk", Settings.generateFilename(d, "a.apk"));
		new File(d, "a_1.apk").createNewFile();
		assertEquals("a_2.apk", Settings.generateFilename(d, "a.apk"));
		new File(d, "a_b.apk").createNewFile();
		assertEquals("a_b_1.apk", Settings.generateFilename(d, "a_b.apk"));
		new File(d, "a_20240101120000.apk").createNewFile();
		assertEquals("a_20240101120000_1.apk", Settings.generateFilename(d, "a_20240101120000.apk"));
	}
}
