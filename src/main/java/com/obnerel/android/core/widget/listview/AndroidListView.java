/*
 * Turns vertical touch moves into header height and footer pull. Moving down at the top grows the
 * header by the finger distance divided by 1.8. Its hint turns to "ready" past the threshold. On
 * release past that mark the header stays at the threshold, the list flags itself refreshing and
 * calls onRefresh until stopRefresh closes it. Upward moves at the bottom add up in mFooterPull,
 * and on release past the same mark they start a load, as a footer tap does. stopLoadMore then
 * resets the footer text, and the listener may be null.
 */
package com.obnerel.android.core.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.commonsurport.util.StringUtil;

/**
 * Pull-to-refresh list. Its first row (position 0) is a header that opens as the list is pulled
 * down at its top and refreshes when let go far enough; its last row is a footer that loads more
 * on a tap or when the list is pulled up at its bottom.
 */
public class AndroidListView extends ListView {
	/** The header opens slower than the finger moves. */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_DISTANCE_DP = 60;

	/**
	 * -1 means no previous y; it is set so on every event other than down or move.
	 */
	private float mLastY = -1;
	private int mPullDistance;
	/**
	 * Upward pull at the bottom in pixels, already divided by 1.8; cleared after every release.
	 */
	private int mFooterPull;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private AndroidListViewListener mListViewListener;

	public interface AndroidListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public AndroidListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 120 px at density 2.0; one threshold for both header release and
		// footer pull.
		mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.obnerel_listview_header, this, false);
		mHeaderContent = header.findViewById(R.id.listview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.listview_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.listview_header_time);
		addHeaderView(header);
		mFooterView = (TextView) inflater.inflate(R.layout.obnerel_listview_footer, this, false);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView);
	}

	public void setAndroidListViewListener(AndroidListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// startLoadMore checks the same flag, so a disabled footer ignores both taps and pulls.
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		// Acts only while refreshing, so a call before any refresh leaves the header as it is.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setFooterMessage(String msg) {
		mFooterView.setText(msg);
	}

	public void setRefreshTime(long millis) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time)
				+ StringUtil.getFormatDateTime_HH_MM(millis));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down event may have gone to a row, so the first move starts the count.
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Grows the header on a downward move at the top, or keeps tracking while it is open
			// so that pushing up shrinks it. For example, a 90 px move adds 50 px.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mPullDistance ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				// deltaY is negative here, so subtracting adds: a -36 px move adds 20 to
				// mFooterPull.
				mFooterPull -= deltaY / OFFSET_RADIO;
			}
			break;
		// Up, cancel and any other action all count as a release.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > mPullDistance) {
				mPullRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				// Holds the header open at the threshold while refreshing; the move branch above
				// is skipped until stopRefresh.
				setHeaderHeight(mPullDistance);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			if (mFooterPull > mPullDistance) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// The event still goes to the list, so it scrolls and rows get clicks.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setText(R.string.xlistview_header_hint_loading);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0 because negative heights are the MATCH_PARENT and WRAP_CONTENT markers, and
		// a header pushed past closed must stay closed.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}
}
