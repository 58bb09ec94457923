/*
 * Fetches update info from StubServer and then fetches it again after pointing "update_host" at a
 * host that cannot be reached. It checks that JiFeng's score and free counts for pairs of ids
 * still reflect the first response, which the failed second request must not overwrite. The
 * expected numbers differ for each id pair and fall back to fixed defaults when a pair matches
 * nothing.
 */
package com.obnerel.commonsurport.componet.jifeng;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.util.SPDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JiFengTest {

	@Test
	public void bookRuleBeatsSortRuleBeatsDefaultAndOutlivesAFailedRequest() {
		StubServer.ensureStarted();
		Context ctx = RuntimeEnvironment.getApplication();
		JiFeng jiFeng = new JiFeng();
		UpdateInfoGetter.getUpdateInfo(UpdateInfoGetter.UPDATE_URL, "oid", ctx);
		// The saved host redirects only the second request. Its failure must leave the data stored
		// from the first request in place.
		new SPDataUtil(ctx).saveStringValue("update_host", "nowhere.serverhost.example");
		UpdateInfoGetter.getUpdateInfo(UpdateInfoGetter.UPDATE_URL, "oid", ctx);
		assertEquals(10, jiFeng.queryScore(ctx, "1", "1"));
		assertEquals(5, jiFeng.queryFree(ctx, "1", "1"));
		assertEquals(20, jiFeng.queryScore(ctx, "2", "1"));
		assertEquals(3, jiFeng.queryFree(ctx, "2", "1"));
		// A pair matching no rule gets 0 points and 1000 free.
		assertEquals(0, jiFeng.queryScore(ctx, "2", "3"));
		assertEquals(1000, jiFeng.queryFree(ctx, "2", "3"));
	}
}
