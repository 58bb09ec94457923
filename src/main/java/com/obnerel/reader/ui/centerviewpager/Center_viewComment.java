/*
 * Lists the user centre's comments, with a tips text as the list's empty view. refresh empties the
 * list, shows a logged-out or loading message, and fetches page "1" on a worker thread. The result
 * is copied into mComments on the main thread through mHandler, and the CommentAdapter reads from
 * mComments.
 */
package com.obnerel.reader.ui.centerviewpager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.comment.CommentAdapter;

import java.util.ArrayList;

/**
 * The 书评 page of the user centre: the comments the logged-in user has posted.
 */
public class Center_viewComment {
	private Context mContext;
	private TextView mTipsTV;
	private ArrayList<CommentBean> mComments = new ArrayList<CommentBean>();
	private CommentAdapter mAdapter;
	private Handler mHandler = new Handler();

	public Center_viewComment(View page, Context context) {
		mContext = context;
		ListView listView = (ListView) page.findViewById(R.id.center_listview);
		mTipsTV = (TextView) page.findViewById(R.id.center_tips_TV);
		listView.setEmptyView(mTipsTV);
		mAdapter = new CommentAdapter(context, mComments);
		listView.setAdapter(mAdapter);
		refresh();
	}

	/** Loads the first page again; logged out, the page stays empty. */
	public void refresh() {
		// The list is cleared before the login check, so a logged-out user sees no comments left
		// over from earlier.
		mComments.clear();
		mAdapter.notifyDataSetChanged();
		if (!UiHelper.isLogined(mContext)) {
			mTipsTV.setText(R.string.center_comment_none);
			return;
		}
		mTipsTV.setText(R.string.center_loading);
		new Thread() {
			@Override
			public void run() {
				final ArrayList<CommentBean> comments = NetDataUtil.getMyComments(mContext,
						NetWorkSetting.GET_COMMENT_URL, "1");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Replacing the contents rather than appending keeps repeated refreshes
						// from doubling the list.
						mComments.clear();
						mComments.addAll(comments);
						mAdapter.notifyDataSetChanged();
						mTipsTV.setText(R.string.center_comment_none);
					}
				});
			}
		}.start();
	}
}
