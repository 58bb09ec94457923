/*
 * Slides a content view sideways over up to two menus placed behind it. All position lives in
 * mOffset, the content's left edge. layoutChildren places every child from it, and dispatchDraw
 * fades and shadows the uncovered side. Drags set mOffset directly within clamp's bounds. A
 * release or a show call picks a state and animates to targetOffset with a Scroller polled about
 * every 16 ms. A layout outside a drag or animation snaps mOffset to the state's target.
 */
package com.obnerel.android.core.widget.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单: 内容在上, 左侧菜单(menu)和右侧菜单(secondary menu)在下。
 * mode: 0 只有左侧, 1 只有右侧, 2 左右两侧。
 * touchModeAbove: 0 只能从内容边缘开始滑动, 1 整个内容都能开始滑动。
 */
public class SlidingMenu extends ViewGroup {

	private static final int SHOW_CONTENT = 0;
	private static final int SHOW_MENU = 1;
	private static final int SHOW_SECONDARY = 2;

	private View mContent;
	private View mMenu;
	private View mSecondaryMenu;

	private int mMode = 0;
	private int mTouchModeAbove = 0;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private Drawable mSecondaryShadowDrawable;
	/**
	 * Width of content left showing when a menu is open; menus are measured at the view width
	 * minus this.
	 */
	private int mBehindOffset;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	/**
	 * Share of the content's movement that the menus follow, so they slide slower than the
	 * content.
	 */
	private float mBehindScrollScale = 0.33f;
	private boolean mSlidingEnabled = true;

	private int mState = SHOW_CONTENT;
	// 内容左边的位置: 正数露出左侧菜单, 负数露出右侧菜单
	private int mOffset;

	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * Edge strip where a drag may start on closed content in touch mode 0.
	 */
	private final int mMargin;
	private float mDownX, mDownY;
	private int mDownOffset;
	private boolean mCanDrag, mDragging;

	/**
	 * Each frame moves to the scroller's x. Once it ends, the offset snaps to targetOffset, worked
	 * out anew so a size change during the run is taken in.
	 */
	private final Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setOffset(mScroller.getCurrX());
				postDelayed(this, 16);
			} else {
				setOffset(targetOffset());
			}
		}
	};

	public SlidingMenu(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 30 dp, e.g. 60 px at density 2.0.
		mMargin = (int) (30 * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view);
	}

	public void setMenu(View view) {
		mMenu = replaceBehind(mMenu, view);
	}

	public void setSecondaryMenu(int layoutResId) {
		mSecondaryMenu = replaceBehind(mSecondaryMenu, LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
	}

	/**
	 * Removes the previous view, so each menu slot holds at most one child.
	 */
	private View replaceBehind(View old, View view) {
		if (old != null) {
			removeView(old);
		}
		// 菜单在内容下面
		addView(view, 0);
		return view;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidth(int px) {
		mShadowWidth = px;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffset(int px) {
		mBehindOffset = px;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isSecondaryMenuShowing() {
		return mState == SHOW_SECONDARY;
	}

	public void showContent() {
		smoothTo(SHOW_CONTENT);
	}

	public void showSecondaryMenu() {
		smoothTo(SHOW_SECONDARY);
	}

	private int behindWidth() {
		// Menu width, never negative: a 1080 px view with offset 200 gives 880.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private int targetOffset() {
		return mState == SHOW_MENU ? behindWidth() : mState == SHOW_SECONDARY ? -behindWidth() : 0;
	}

	/**
	 * Sets the state first so targetOffset reads the new goal. It then stops any running animation
	 * and scrolls from the current offset for 250 ms; opening the right menu from 0 with width 880
	 * scrolls by -880.
	 */
	private void smoothTo(int state) {
		mState = state;
		removeCallbacks(mAnimation);
		mScroller.forceFinished(true);
		mScroller.startScroll(mOffset, 0, targetOffset() - mOffset, 0, 250);
		post(mAnimation);
	}

	private void setOffset(int offset) {
		mOffset = offset;
		layoutChildren();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int behind = MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The content gets the full width and every other child the menu width.
			child.measure(child == mContent ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : behind, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A relayout during a drag or animation keeps the current offset; otherwise it snaps, so a
		// size change refits an open menu.
		if (mScroller.isFinished() && !mDragging) {
			mOffset = targetOffset();
		}
		layoutChildren();
	}

	private void layoutChildren() {
		int w = getWidth(), h = getHeight(), behind = behindWidth();
		if (mContent != null) {
			mContent.layout(mOffset, 0, mOffset + w, h);
		}
		// 菜单跟着内容移动的比例是 behindScrollScale
		if (mMenu != null) {
			// With menu width 880 and scale 0.33, the menu sits at -290 when closed and at 0 when
			// fully open, landing flush.
			int left = (int) ((mOffset - behind) * mBehindScrollScale);
			mMenu.layout(left, 0, left + behind, h);
			mMenu.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
		}
		if (mSecondaryMenu != null) {
			// Mirror of the left menu: on a 1080 view it sits at 490 when closed and at 200 when
			// the offset is -880, flush right.
			int left = w - behind + (int) ((mOffset + behind) * mBehindScrollScale);
			mSecondaryMenu.layout(left, 0, left + behind, h);
			mSecondaryMenu.setVisibility(mOffset < 0 ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOffset == 0 || mContent == null) {
			return;
		}
		int h = getHeight(), left = mContent.getLeft(), right = mContent.getRight();
		// 菜单没完全打开时盖一层黑色
		if (mFadeEnabled && behindWidth() > 0) {
			float open = Math.abs(mOffset) / (float) behindWidth();
			// Darkness shrinks as the menu opens. With degree 0.5, half open gives 255 × 0.5 × 0.5
			// = 63 and fully open gives 0.
			int alpha = (int) (255 * mFadeDegree * (1 - Math.min(1, open)));
			canvas.save();
			if (mOffset > 0) {
				canvas.clipRect(0, 0, left, h);
			} else {
				canvas.clipRect(right, 0, getWidth(), h);
			}
			// Alpha goes in the top byte, with zero RGB, so the fill is translucent black.
			canvas.drawColor(alpha << 24);
			canvas.restore();
		}
		// The shadow sits on the content edge that faces the uncovered menu.
		Drawable shadow = mOffset > 0 ? mShadowDrawable : mSecondaryShadowDrawable;
		if (shadow != null && mShadowWidth > 0) {
			if (mOffset > 0) {
				shadow.setBounds(left - mShadowWidth, 0, left, h);
			} else {
				shadow.setBounds(right, 0, right + mShadowWidth, h);
			}
			shadow.draw(canvas);
		}
	}

	private int clamp(int offset) {
		int behind = behindWidth();
		// Mode 0 rules out negative offsets and mode 1 positive ones; with width 880, mode 2
		// allows -880 to 880.
		int min = mMode == 0 ? 0 : -behind;
		int max = mMode == 1 ? 0 : behind;
		return Math.max(min, Math.min(max, offset));
	}

	/** 按下时判断能否开始滑动 */
	private boolean down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDownOffset = mOffset;
		mDragging = false;
		boolean onContent = mContent != null && mDownX >= mContent.getLeft() && mDownX < mContent.getRight();
		mCanDrag = mSlidingEnabled && onContent
				&& (mOffset != 0 || mTouchModeAbove == 1 || mDownX - mContent.getLeft() < mMargin || mContent.getRight() - mDownX < mMargin);
		return mCanDrag;
	}

	private boolean move(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// A drag starts after the slop and only for mostly horizontal motion. It stops any
		// animation so the finger alone sets the offset.
		if (!mDragging && mCanDrag && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			removeCallbacks(mAnimation);
			mScroller.forceFinished(true);
		}
		if (mDragging) {
			// Measured from the offset at down, so a drag from a half-open menu carries on from
			// there.
			setOffset(clamp(mDownOffset + (int) dx));
		}
		return mDragging;
	}

	private void up() {
		if (mDragging) {
			int half = behindWidth() / 2;
			// Past half the menu width either way it settles open: with width 880, a release at
			// 500 opens the left menu and one at -300 shows the content.
			smoothTo(mOffset > half ? SHOW_MENU : mOffset < -half ? SHOW_SECONDARY : SHOW_CONTENT);
		}
		mDragging = false;
		mCanDrag = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 菜单打开时内容区的点击只用来滑动
			return down(ev) && mOffset != 0;
		case MotionEvent.ACTION_MOVE:
			return move(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			up();
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Reached when the down was intercepted or no child took it. Answering true keeps the
			// later moves coming here.
			return mDragging || down(ev);
		case MotionEvent.ACTION_MOVE:
			move(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			up();
			break;
		}
		// Keeps events coming while a drag may start or is running.
		return mCanDrag || mDragging;
	}
}
