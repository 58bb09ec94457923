/*
 * Abstract base activity for a three-page CustomViewPager under three clickable title TextViews,
 * with an ImageView cursor that slides beneath the active title. init() looks views up by id, so
 * it must run after the content view is set. It inflates three pages from one layout, wires the
 * tab clicks and the page-change listener, then places the cursor, and places it again three
 * seconds later. Tab clicks and page swipes both end in swithTab, which recolors the titles. Page
 * selection also animates the cursor and hands the index to the subclass through pageSelected.
 */
package com.sybera.widget.viewpager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.commonsurport.viewpager.CustomViewPager;
import com.obnerel.commonsurport.viewpager.ViewPagerAdapter;
import com.sybera.R;

import java.util.ArrayList;

public abstract class ActViewpager extends Activity
{

	private static final String TAG = "ActViewpager";
	private TextView titleOneTv, titleTwoTv, titleThreeTv;
	private CustomViewPager mPager;

	public View mNewView;
	public View mHotView;
	public View mRadomView;

	private LayoutInflater mInflater;
	private ImageView mCusorImg;
	/**
	 * X offset where the last cursor animation ended. The next TranslateAnimation starts here
	 * because setFillAfter leaves the view drawn at its end offset.
	 */
	private int fromMovePos = 0;
	private int toMovePos = 0;

	/**
	 * Pixel widths of the cursor and of one tab. Both are zero until initCursor runs.
	 */
	private int mCursorWidth = 0;
	private int tabWidth = 0;

	public void init()
	{

		mInflater = LayoutInflater.from(getApplicationContext());

		initHeadView();
		initViewPager();
		// Must follow initViewPager, because initCursor reads mPager.getCurrentItem().
		initCursor();
		Handler handler = new Handler();

		// Re-run the cursor setup once the tabs have been measured
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				initCursor();
			}
		}, 3000);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

	}

	private void initHeadView()
	{
		TextView title_new_tv = (TextView) findViewById(R.id.title_one_tv);
		title_new_tv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				swithTab(0);
			}
		});

		TextView title_hot_tv = (TextView) findViewById(R.id.title_two_tv);
		title_hot_tv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				swithTab(1);
			}
		});

		TextView title_radom_tv = (TextView) findViewById(R.id.title_three_tv);
		title_radom_tv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				swithTab(2);
			}
		});
	}

	private void initViewPager()
	{
		MLog.i(TAG, "initViewPager()");
		ArrayList<View> pagerViews = new ArrayList<View>();
		pagerViews.clear();

		mNewView = mInflater.inflate(R.layout.viewpager_item_view, null);
		mHotView = mInflater.inflate(R.layout.viewpager_item_view, null);
		mRadomView = mInflater.inflate(R.layout.viewpager_item_view, null);

		pagerViews.add(mNewView);
		pagerViews.add(mHotView);
		pagerViews.add(mRadomView);

		mPager = (CustomViewPager) findViewById(R.id.joke_viewpager);
		ViewPagerAdapter mpAdapter = new ViewPagerAdapter(pagerViews);
		mPager.setAdapter(mpAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageSelected(int arg0)
			{
				// Centers the cursor under the selected tab. With tabWidth 200, cursor 80 and page
				// 2, the offset is 400 + 60 = 460.
				toMovePos = tabWidth * arg0 + (tabWidth - mCursorWidth) / 2;
				TranslateAnimation ani = new TranslateAnimation(fromMovePos,
						toMovePos, 0, 0);
				fromMovePos = toMovePos;
				ani.setDuration(300);
				// 保持动画结束时的状态
				ani.setFillAfter(true);
				mCusorImg.startAnimation(ani);
				// Recolors the titles. The pager is already on this page when swithTab calls
				// setCurrentItem.
				swithTab(arg0);
				pageSelected(arg0);
			}

		});
	}

	/**
	 * Subclass hook, called from onPageSelected after the cursor animation starts and the titles
	 * are recolored.
	 */
	public abstract void pageSelected(int pos);

	private void swithTab(int pos)
	{

		// An index outside 0 to 2 leaves the colors unchanged but is still passed to
		// setCurrentItem.
		switch (pos)
		{
			case 0:
				titleOneTv.setTextColor(Color.parseColor("#DE4E00"));
				titleTwoTv.setTextColor(Color.parseColor("#333333"));
				titleThreeTv.setTextColor(Color.parseColor("#333333"));
				break;
			case 1:
				titleOneTv.setTextColor(Color.parseColor("#333333"));
				titleTwoTv.setTextColor(Color.parseColor("#DE4E00"));
				titleThreeTv.setTextColor(Color.parseColor("#333333"));
				break;
			case 2:
				titleOneTv.setTextColor(Color.parseColor("#333333"));
				titleTwoTv.setTextColor(Color.parseColor("#333333"));
				titleThreeTv.setTextColor(Color.parseColor("#DE4E00"));
				break;
		}
		mPager.setCurrentItem(pos);
	}

	private void initCursor()
	{

		titleOneTv = (TextView) findViewById(R.id.title_one_tv);
		titleTwoTv = (TextView) findViewById(R.id.title_two_tv);
		titleThreeTv = (TextView) findViewById(R.id.title_three_tv);

		mCusorImg = (ImageView) findViewById(R.id.cursor);

		// The cursor is 1.4 times the drawn width of a fixed two-character label in the first
		// title's paint, so it does not depend on how wide the tab is laid out.
		mCursorWidth = (int) (titleOneTv.getPaint().measureText("最新") * 1.4);
		// This is 0 before the first layout pass. Every offset then becomes -(cursor width)/2, for
		// example -40 for an 80-pixel cursor, which is why init() runs this method again after a
		// delay.
		tabWidth = titleOneTv.getMeasuredWidth();
		int pos = mPager.getCurrentItem();
		toMovePos = tabWidth * pos + (tabWidth - mCursorWidth) / 2;
		// 设置游标的宽度
		mCusorImg.setMinimumWidth(mCursorWidth);
		mCusorImg.setMaxWidth(mCursorWidth);
		mCusorImg.bringToFront();

		// A zero-duration animation jumps the cursor from its last offset straight to the current
		// tab's offset.
		TranslateAnimation ani = new TranslateAnimation(fromMovePos,
				toMovePos, 0,
				0);
		fromMovePos = toMovePos;
		ani.setDuration(0);
		// 保持动画结束时的状态
		ani.setFillAfter(true);

		mCusorImg.startAnimation(ani);

		swithTab(pos);
	}

	@Override
	public void onBackPressed()
	{
		// Hands the back press to UIUtil.showFinishDialog with the launcher icon. super is not
		// called, so the activity does not finish here.
		UIUtil.showFinishDialog(this, R.drawable.ic_launcher);
	}

}
