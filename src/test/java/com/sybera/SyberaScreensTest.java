package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mobads.appoffers.OffersManager;
import com.sybera.actvity.ActLogin;
import com.sybera.actvity.tabhost.ActTabhost;
import com.sybera.aduniform.BDADUtil;
import com.sybera.aduniform.IUniAdShower;
import com.sybera.aduniform.MMAdUtil;
import com.sybera.widget.TextProgressBar;
import com.sybera.widget.uniformDialog.UniformDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyberaScreensTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void tabhostBuildsFourDeclaredTabsAndItsBroadcastSwitchesTab() {
		ActTabhost act = Robolectric.setupActivity(ActTabhost.class);
		TabHost host = act.getTabHost();
		String[] titles = { "首页", "片库", "历史", "更多" };
		String[] screens = { "ActViewpagerChild", "ActLibrary", "ActCenter", "ActSettingChild" };
		String[] actions = { "one", "two", "three", "four" };
		for (int i = 0; i < 4; i++) {
			host.setCurrentTab(i);
			TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
			View indicator = shadowOf(spec).getIndicatorAsView();
			assertEquals(titles[i], ((TextView) indicator.findViewById(R.id.tab_title_tv)).getText());
			assertTrue(((ImageView) indicator.findViewById(R.id.tab_title_imgView)).getDrawable() instanceof StateListDrawable);
			Intent intent = shadowOf(spec).getContentAsIntent();
			assertEquals("cc.appmaker.A1432." + actions[i] + "_action", intent.getAction());
			assertEquals("com.obnerel.reader.ui." + screens[i],
					ctx.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		}
		host.setCurrentTab(0);
		act.sendBroadcast(new Intent("tab_broadcast_action").putExtra("tab_broadcast_tabkey", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, host.getCurrentTab());
		// without the key: the 更多 tab
		act.sendBroadcast(new Intent("tab_broadcast_action"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, host.getCurrentTab());
	}

	public static class Login extends ActLogin {
		List<String> calls = new ArrayList<String>();

		@Override
		public void doLogin(String username, String password) {
			calls.add("login " + username + " " + password);
			showLoginingBar();
		}

		@Override
		public void doRegister(String user, String password, String email) {
			calls.add("register " + user + " " + password + " " + email);
			showRegingBar();
		}
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	@Test
	public void loginAndRegisterRefuseEmptyFieldsThenCallTheHooks() {
		Login act = Robolectric.setupActivity(Login.class);
		View again = act.findViewById(R.id.passward_again_edit);
		assertEquals(View.GONE, again.getVisibility());
		act.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(act, R.id.username_edit, "reader");
		act.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(act.calls.isEmpty());
		type(act, R.id.passward_edit, "pw1");
		act.findViewById(R.id.login_btn).performClick();
		assertEquals("[login reader pw1]", act.calls.toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.logining_progressBar).getVisibility());

		act.findViewById(R.id.register_btn).performClick();
		assertEquals(View.VISIBLE, again.getVisibility());
		assertEquals("注册", ((TextView) act.findViewById(R.id.warning_TV)).getText());
		act.findViewById(R.id.register_btn).performClick();
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		type(act, R.id.passward_again_edit, "pw2");
		type(act, R.id.email_edit, "r@example.com");
		act.findViewById(R.id.register_btn).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(act, R.id.passward_again_edit, "pw1");
		act.findViewById(R.id.register_btn).performClick();
		assertEquals("register reader pw1 r@example.com", act.calls.get(1));
		assertEquals(View.VISIBLE, act.findViewById(R.id.reging_progressBar).getVisibility());
	}

	/** the points gate as far as the wall goes: with 0 points the wall's dialog, OK grants nothing */
	private void pointsWall(IUniAdShower shower) {
		Activity reader = Robolectric.setupActivity(Activity.class);
		assertEquals(0, shower.getScore(ctx));
		shower.showDlgOpenWall(reader, R.drawable.ic_launcher, "本章阅读需要10积分");
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(UniformDialogActivity.class.getName(), intent.getComponent().getClassName());
		UniformDialogActivity dlg = Robolectric.buildActivity(UniformDialogActivity.class, intent).setup().get();
		assertEquals("提示", ((TextView) dlg.findViewById(R.id.uniform_title_TV)).getText());
		assertEquals("本章阅读需要10积分", ((TextView) dlg.findViewById(R.id.uniform_content_TV)).getText());
		assertEquals("取消", ((TextView) dlg.findViewById(R.id.uniform_cancel_btn)).getText());
		assertEquals(View.GONE, dlg.findViewById(R.id.uniform_check).getVisibility());
		dlg.findViewById(R.id.uniform_ok_btn).performClick();
		assertTrue(dlg.isFinishing());
		assertEquals(0, shower.getScore(ctx));

		shower.addScore(ctx, 25);
		shower.delScore(ctx, 10);
		assertEquals(15, shower.getScore(ctx));
		shower.delScore(ctx, 20);
		assertEquals(0, shower.getScore(ctx));
	}

	@Test
	public void baiduWallStartsAtZeroAndShowingItGrantsNothing() {
		pointsWall(new BDADUtil());
		OffersManager.showOffers(null);
		assertEquals(0, OffersManager.getPoints(ctx));
	}

	@Test
	public void fengWallKeepsItsOwnScore() {
		pointsWall(new MMAdUtil(ctx));
	}

	@Test
	public void uniformDialogCancelCallsTheListenerAndCloses() {
		final List<String> clicks = new ArrayList<String>();
		UniformDialogActivity.setClickListener(new UniformDialogActivity.UniformActClickListener() {
			public void oKClick() {
				clicks.add("ok");
			}

			public void cancelClick() {
				clicks.add("cancel");
			}

			public void checked() {
				clicks.add("checked");
			}
		});
		Intent intent = new Intent(ctx, UniformDialogActivity.class).putExtra("key_cancel", "不了")
				.putExtra("show_check", true);
		UniformDialogActivity dlg = Robolectric.buildActivity(UniformDialogActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.uniform_check).getVisibility());
		assertEquals(View.GONE, dlg.findViewById(R.id.uniform_edit).getVisibility());
		dlg.findViewById(R.id.uniform_check).performClick();
		dlg.findViewById(R.id.uniform_cancel_btn).performClick();
		assertEquals("[checked, cancel]", clicks.toString());
		assertTrue(dlg.isFinishing());
	}

	@Test
	public void textProgressBarDrawsItsProgress() {
		TextProgressBar bar = new TextProgressBar(ctx, null);
		bar.setMax(12);
		bar.setProgress(5);
		final List<String> drawn = new ArrayList<String>();
		bar.draw(new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertEquals("[5/12]", drawn.toString());
	}
}
