/*
 * Loads a book's comments on a background thread, then posts the result through mHandler so the
 * list and tips are changed on the UI thread. Sending checks the text and the login, builds a
 * SendCommentInfo from saved preferences and the extras, and posts it on another background
 * thread. A result of 1 clears the box and runs requestComments again, so the new comment appears
 * in the list.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A1432.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.bean.CommentBean;
import com.obnerel.reader.bean.ResultBean;
import com.obnerel.reader.bean.SendCommentInfo;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.comment.CommentAdapter;

import java.util.ArrayList;

/**
 * All the comments of one book (ActChapter shows five), and a box to send one when logged in.
 * The book comes in the extras book_article_Id (int) and book_article_name.
 */
public class ActBookComment extends Activity implements View.OnClickListener {
	private static final String TAG = "ActBookComment";

	/**
	 * Becomes 0 when the extra is missing.
	 */
	private int mArticleId;
	private String mArticleName;
	/**
	 * The adapter holds this same list, so it is refilled in place and never replaced by a new
	 * list.
	 */
	private ArrayList<CommentBean> mComments = new ArrayList<CommentBean>();
	private CommentAdapter mCommentAdapter;
	private EditText mCommentEdit;
	private TextView mTipsTV;
	/**
	 * Created while the activity is constructed, so posted runnables run on the thread that owns
	 * the views.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_book_comment);
		mArticleId = getIntent().getIntExtra(Constants.BOOK_ARTICLE_ID, 0);
		mArticleName = getIntent().getStringExtra(Constants.BOOK_ARTICLE_NAME);
		((TextView) findViewById(R.id.comment_title_TV)).setText("《" + mArticleName + "》书评");
		mTipsTV = (TextView) findViewById(R.id.comment_tips_TV);
		mCommentEdit = (EditText) findViewById(R.id.comment_edit);
		mCommentAdapter = new CommentAdapter(this, mComments);
		((ListView) findViewById(R.id.comment_listview)).setAdapter(mCommentAdapter);
		findViewById(R.id.comment_back_Btn).setOnClickListener(this);
		findViewById(R.id.comment_send_Btn).setOnClickListener(this);
		requestComments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back_Btn:
			finish();
			break;
		case R.id.comment_send_Btn:
			sendComment();
			break;
		default:
			break;
		}
	}

	// 请求本书的全部评论
	private void requestComments() {
		new Thread() {
			public void run() {
				final ArrayList<CommentBean> comments = NetDataUtil.getBookComments(
						getApplicationContext(), NetWorkSetting.GET_COMMENT_URL, "" + mArticleId);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Clear, addAll and then notifyDataSetChanged, all on the UI thread, so
						// the adapter never sees a half-filled list.
						mComments.clear();
						mComments.addAll(comments);
						mCommentAdapter.notifyDataSetChanged();
						// An empty result shows the no-comments text. Otherwise the tips view is
						// hidden.
						if (NullUtil.isNull(mComments)) {
							mTipsTV.setText(R.string.book_comments_none);
						} else {
							mTipsTV.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}

	// 发表评论：内容不能为空，且须已登录
	private void sendComment() {
		// Trimming makes a message of only whitespace count as empty.
		String msg = mCommentEdit.getText().toString().trim();
		if (NullUtil.isNull(msg)) {
			UIUtil.showToast(this, "评论内容不能为空！");
			return;
		}
		if (!UiHelper.isLogined(this)) {
			UIUtil.showToast(this, "请先登录再发表评论！");
			return;
		}
		SPDataUtil spDataUtil = new SPDataUtil(this);
		final SendCommentInfo sendInfo = new SendCommentInfo();
		sendInfo.userid = spDataUtil.getStringValue(Constants.PREFERENCE_KEY_userId);
		sendInfo.uname = spDataUtil.getStringValue(Constants.PREFERENCE_KEY_userName);
		// The int article id is sent as a string.
		sendInfo.arcid = "" + mArticleId;
		sendInfo.arctitle = mArticleName;
		sendInfo.msg = msg;
		new Thread() {
			public void run() {
				final ResultBean result = NetDataUtil.sendComment(getApplicationContext(),
						NetWorkSetting.ADD_COMMENT_URL, sendInfo);
				MLog.d(TAG, "sendComment() result=" + result.result + " msg=" + result.msg);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Only result 1 counts as success. Any other value shows the server's msg,
						// or a fixed fallback when msg is empty.
						if (1 == result.result) {
							UIUtil.showToast(ActBookComment.this, "评论发表成功！");
							mCommentEdit.setText("");
							requestComments();
						} else {
							UIUtil.showToast(ActBookComment.this, NullUtil.isNull(result.msg)
									? "评论发表失败，请稍后再试！" : result.msg);
						}
					}
				});
			}
		}.start();
	}
}
