/*
 * Drives SlidingMenuActivity under Robolectric and checks its menu layout, the menu key, the right
 * menu's buttons, the double-back exit and dragging. setUp builds a fresh activity for each test
 * and keeps the sliding menu, its content view and the two menu frames. The helpers key and drag
 * feed input through the activity or the menu. Each then runs idle, which advances the main looper
 * by a simulated second so scroll animations and delayed tasks finish before the assertions read
 * positions or visibility.
 */
package com.obnerel.android.core.widget.slidingmenu.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.widget.slidingmenu.lib.SlidingMenu;

@RunWith(RobolectricTestRunner.class)
// BaseActivity times the back presses with System.currentTimeMillis: let it read Robolectric's clock
@Config(instrumentedPackages = "com.obnerel.android.core.widget.slidingmenu.example.BaseActivity")
public class SlidingMenuActivityTest {

	private SlidingMenuActivity mActivity;
	private SlidingMenu mMenu;
	private View mContent, mLeft, mRight;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
		mMenu = mActivity.getSlidingMenu();
		// The content is taken to be the menu's last child, and every position assertion below
		// relies on that child order.
		mContent = mMenu.getChildAt(mMenu.getChildCount() - 1);
		mLeft = mActivity.findViewById(R.id.menu_frame);
		mRight = mActivity.findViewById(R.id.right_frame);
	}

	private void idle() {
		// Runs every task due within the next simulated second and moves the clock forward with
		// them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void key(int code) {
		// A down and then an up event, as a real press sends, so handlers reacting to either
		// action both see it.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/**
	 * Sends a four-event horizontal swipe at y 200, spaced 20 ms apart: down at fromX, a move a
	 * quarter of the way, a move to toX, then up at toX. drag(100, 300), for example, sends x
	 * values 100, 150, 300, 300.
	 */
	private void drag(int fromX, int toX) {
		// Event times start at the current uptime, so they match the clock that idle advances.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] xs = { fromX, fromX + (toX - fromX) / 4, toX, toX };
		for (int i = 0; i < actions.length; i++) {
			mMenu.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], 200, 0));
		}
		idle();
	}

	@Test
	public void showsTintedContentWithMenuFragmentLeftAndRightFragmentRight() {
		// The closed content carries a semi-transparent ARGB tint over the whole view.
		assertEquals(0x44FF00FF, ((ColorDrawable) mContent.getBackground()).getColor());
		assertTrue(mContent instanceof TextView);
		// While closed, the content starts at the left edge and spans the full menu width.
		assertEquals(0, mContent.getLeft());
		assertEquals(mMenu.getWidth(), mContent.getWidth());
		assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);
		assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.right_frame) instanceof RightFragment);
		// The left frame starts at the menu's left edge and the right frame ends flush with its
		// right edge.
		assertEquals(0, mLeft.getLeft());
		assertEquals(mMenu.getWidth(), mRight.getRight());
		// menus are behind: hidden until the content slides away
		assertEquals(View.INVISIBLE, mLeft.getVisibility());
		assertEquals(View.INVISIBLE, mRight.getVisibility());
	}

	@Test
	public void menuKeyOpensRightMenuThenGoesBackToContent() {
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(mMenu.isSecondaryMenuShowing());
		assertEquals(View.VISIBLE, mRight.getVisibility());
		// the behind offset (a fifth of the screen) of content stays visible on the left
		assertEquals(mMenu.getWidth() / 5, mContent.getRight());
		key(KeyEvent.KEYCODE_MENU);
		assertFalse(mMenu.isSecondaryMenuShowing());
		assertEquals(0, mContent.getLeft());
		assertEquals(View.INVISIBLE, mRight.getVisibility());
	}

	@Test
	public void rightMenuButtonsShowTheirToast() {
		// Opened through the activity and then idled, so the buttons are laid out before they are
		// clicked.
		mActivity.showSecondaryMenu();
		idle();
		int[] ids = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5 };
		for (int id : ids) {
			assertTrue(mRight.findViewById(id).performClick());
			// Each button's toast reads "Right:" followed by that button's resource id number.
			assertEquals("Right:" + id, ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * The toast uses its own view, so its text is read from the toast_message TextView and not
	 * through getTextOfLatestToast.
	 */
	private String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}

	@Test
	public void secondBackWithinTwoSecondsFinishes() {
		// Saved so the finally block can restore it, whatever the outcome of the presses.
		SecurityManager sm = System.getSecurityManager();
		// the second press ends the process with System.exit: stop it here
		System.setSecurityManager(new SecurityManager() {
			// Both permission checks allow everything, so only the exit check below changes
			// behaviour.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// Turns System.exit into an exception that travels back out of key().
				throw new SecurityException("exit");
			}
		});
		try {
			// a wall-clock time, as on a device (Robolectric's clock starts near 0)
			SystemClock.setCurrentTimeMillis(1700000000000L);
			key(KeyEvent.KEYCODE_BACK);
			assertEquals("再按一次返回键,可直接退出程序!", latestToast());
			assertFalse(mActivity.isFinishing());
			// more than two seconds later it only warns again
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// Clears the first toast, so the next assertion reads only the toast raised by the
			// following press.
			ShadowToast.reset();
			key(KeyEvent.KEYCODE_BACK);
			assertEquals("再按一次返回键,可直接退出程序!", latestToast());
			assertFalse(mActivity.isFinishing());
			try {
				// This press follows the previous one after only key's single idled second, which
				// is inside the window. Reaching the next line would mean no exit was attempted.
				key(KeyEvent.KEYCODE_BACK);
				throw new AssertionError("no exit");
			} catch (SecurityException expected) {
			}
		} finally {
			System.setSecurityManager(sm);
		}
		// The activity was already marked finishing before its exit call was blocked.
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void wholeContentSlidesToBothMenusUntilSlidingIsDisabled() {
		int w = mMenu.getWidth();
		// A rightward drag from the middle opens the left menu. With w = 480 the content's left
		// edge ends at 384, leaving a fifth of the width showing.
		drag(w / 2, w - 20);
		assertEquals(w - w / 5, mContent.getLeft());
		assertEquals(View.VISIBLE, mLeft.getVisibility());
		// drag the visible strip of content back
		drag(w - 20, w / 4);
		// Dragging back to a quarter of the width closes the menu completely.
		assertEquals(0, mContent.getLeft());
		// A leftward drag from the middle opens the secondary (right) menu.
		drag(w / 2, 20);
		assertTrue(mMenu.isSecondaryMenuShowing());
		// The content is shown again first, so the disabled state is tested from the closed
		// position.
		mActivity.showContent();
		idle();
		mActivity.setSlidingEnabled(false);
		drag(w / 2, 20);
		// With sliding disabled the same leftward drag leaves the content where it is.
		assertFalse(mMenu.isSecondaryMenuShowing());
		assertEquals(0, mContent.getLeft());
	}
}
