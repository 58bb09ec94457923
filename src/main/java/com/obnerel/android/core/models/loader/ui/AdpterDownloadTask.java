/*
 * Binds a list of download tasks to grid rows and wires each row's buttons to the shared task
 * manager. Each row shows the name, byte counts, a progress bar and a status label. The numeric
 * taskStatus code selects both the label text and which of the pause and resume buttons is
 * visible. Delete asks for confirmation in a dialog before the task is removed. Every row action
 * is keyed by the task's resourceId, which is captured again each time a row is bound.
 */
package com.obnerel.android.core.models.loader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.loader.DownlaodTaskManagerImpl;
import com.obnerel.android.core.models.loader.DownloadTaskInfo;
import com.obnerel.android.core.models.loader.IDownloadTaskManager;
import com.obnerel.android.core.models.loader.utils.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

public class AdpterDownloadTask extends BaseAdapter {
	LayoutInflater mLayoutInflater;
	Context mContext;
	/**
	 * This is null until addListData is first called. getCount copes with null, but getItem and
	 * getView assume the list is set.
	 */
	List<DownloadTaskInfo> mDownloadTaskList;
	IDownloadTaskManager mDownloadTaskManager;

	public AdpterDownloadTask(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDownloadTaskManager = DownlaodTaskManagerImpl.getInstance(mContext);
	}

	/**
	 * A null or empty input becomes a fresh empty list. Any other list is kept by reference, not
	 * copied, so later changes to it appear once notifyDataSetChanged is called.
	 */
	public void addListData(List<DownloadTaskInfo> downloadTaskList) {
		if (downloadTaskList == null || (downloadTaskList.size() == 0)) {
			mDownloadTaskList = new ArrayList<DownloadTaskInfo>();
		} else {
			mDownloadTaskList = downloadTaskList;
		}
	}

	@Override
	public int getCount() {
		return mDownloadTaskList == null ? 0 : mDownloadTaskList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadTaskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so it is not stable if the list reorders.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownloadTaskInfo mDownloadTask = mDownloadTaskList.get(position);
		ViewHolder mViewHolder = null;
		// View holder pattern: a new row is inflated once and its child lookups are cached in the
		// tag. A recycled row reuses the holder, so every field below must be rebound to avoid
		// showing the previous row's data.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_downloader,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.mImageViewResume = (ImageView) convertView
					.findViewById(R.id.icon_resume);
			mViewHolder.mImageViewPause = (ImageView) convertView
					.findViewById(R.id.icon_pause);
			mViewHolder.mDownloadName = (TextView) convertView
					.findViewById(R.id.download_title);
			mViewHolder.mDownloadState = (TextView) convertView
					.findViewById(R.id.download_status);

			mViewHolder.mDownloadCurrentSize = (TextView) convertView
					.findViewById(R.id.download_current_size);
			mViewHolder.mDownloadTotalSize = (TextView) convertView
					.findViewById(R.id.download_total_size);

			mViewHolder.mTextViewTips = (TextView) convertView
					.findViewById(R.id.download_tips);

			mViewHolder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_download_progress);

			mViewHolder.mButtonCancel = (Button) convertView
					.findViewById(R.id.btn_delete);
			mViewHolder.mButtonPause = (Button) convertView
					.findViewById(R.id.btn_pause);
			mViewHolder.mButtonResume = (Button) convertView
					.findViewById(R.id.btn_resume);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		/* 展示任务名字 */
		String tempName = mDownloadTask.mediaName;
		// Name rules: an empty resourceId shows just "Android", and an empty mediaName falls back
		// to "Android". For example, an empty mediaName with resId "abc" shows "Android : abc".
		if (TextUtils.isEmpty(tempName)) {
			tempName = "Android";
		}
		final String resId = mDownloadTask.resourceId;
		if (TextUtils.isEmpty(resId)) {
			mViewHolder.mDownloadName.setText("Android");
		} else {
			mViewHolder.mDownloadName.setText(tempName + " : " + resId);
		}

		/* 展示大小信息 */
		long tempCurrentSize = mDownloadTask.currentSize;
		mViewHolder.mDownloadCurrentSize.setText((0 == tempCurrentSize) ? "0"
				: String.valueOf(tempCurrentSize));

		long tempTotalSize = mDownloadTask.totalSize;
		// A total of 0 is shown as "~", marking the size as not yet known; the current size shows
		// 0 as plain "0".
		mViewHolder.mDownloadTotalSize.setText((0 == tempTotalSize) ? "~"
				: String.valueOf(tempTotalSize));

		/* 展示进度条信息 */
		int tempProgress = DownloadUtil.getProgress(tempTotalSize,
				tempCurrentSize);
		// The maximum is 100, so getProgress is used on a 0 to 100 scale.
		mViewHolder.mProgressBar.setMax(100);
		mViewHolder.mProgressBar.incrementProgressBy(1);
		mViewHolder.mProgressBar.setProgress(tempProgress);
		mViewHolder.mProgressBar.invalidate();

		/* 状态处理 */
		final int state = mDownloadTask.taskStatus;
		mViewHolder.mDownloadState.setText(getStringByState(state));
		// States 2 and 9 show pause, and states 4, 5 and 6 show resume. State 3 and every other
		// code hide both buttons. The delete button's visibility is never changed here.
		switch (state) {
		case 2:
			mViewHolder.mButtonPause.setVisibility(View.VISIBLE);
			mViewHolder.mButtonResume.setVisibility(View.GONE);
			break;
		case 3:
			mViewHolder.mButtonPause.setVisibility(View.GONE);
			mViewHolder.mButtonResume.setVisibility(View.GONE);
			break;
		case 4:
			mViewHolder.mButtonPause.setVisibility(View.GONE);
			mViewHolder.mButtonResume.setVisibility(View.VISIBLE);
			break;
		case 5:
			mViewHolder.mButtonPause.setVisibility(View.GONE);
			mViewHolder.mButtonResume.setVisibility(View.VISIBLE);
			break;
		case 6:
			mViewHolder.mButtonPause.setVisibility(View.GONE);
			mViewHolder.mButtonResume.setVisibility(View.VISIBLE);
			break;
		case 9:
			mViewHolder.mButtonPause.setVisibility(View.VISIBLE);
			mViewHolder.mButtonResume.setVisibility(View.GONE);
			break;
		default:
			mViewHolder.mButtonPause.setVisibility(View.GONE);
			mViewHolder.mButtonResume.setVisibility(View.GONE);
			break;
		}

		/** 监听器 */
		mViewHolder.mButtonPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 暂停下载任务 */
				mDownloadTaskManager.pauseDownloadTask(resId);
			}
		});
		mViewHolder.mButtonResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 恢复下载任务 */
				mDownloadTaskManager.revertDownloadTask(resId);
			}
		});
		// The delete is confirmed through an AlertDialog built from mContext. deleteDownloadTask
		// runs only on the positive button, and the negative button just closes the dialog.
		mViewHolder.mButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("确定删除当前下载记录？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								/* 删除当前任务 */
								mDownloadTaskManager.deleteDownloadTask(resId);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
			}
		});
		return convertView;
	}

	/**
	 * Maps status codes 2 to 9 to display labels, and anything else to the unknown-status label.
	 * Its cases must stay in step with the button-visibility switch in getView.
	 */
	private String getStringByState(int state) {
		String tempString = null;
		switch (state) {
		case 2:
			/* 下载中 */
			tempString = "下载中...";
			break;
		case 3:
			/* 下载成功 */
			tempString = "下载成功";
			break;
		case 4:
			/* 下载失败 */
			tempString = "下载失败";
			break;
		case 5:
			/* 下载暂停 */
			tempString = "下载暂停";
			break;
		case 6:
			/* 下载异常 */
			tempString = "下载异常";
			break;
		case 7:
			/* 取消下载 */
			tempString = "取消下载";
			break;
		case 8:
			/* 无法下载 */
			tempString = "无法下载...";
			break;
		case 9:
			/* 排队等待中 */
			tempString = "等待中...";
			break;
		default:
			/* 未知状态 */
			tempString = "未知状态...";
			break;
		}
		return tempString;
	}

	/**
	 * Caches one row's child views so getView can skip repeated findViewById calls; an instance is
	 * stored in the row's tag.
	 */
	class ViewHolder {
		/** 显示下载图标 */
		ImageView mImageViewResume;
		/** 显示暂停图标 */
		ImageView mImageViewPause;
		/** 显示标示名 */
		TextView mDownloadName;
		/** 显示下载当前状态 */
		TextView mDownloadState;

		/** 显示当前大小 */
		TextView mDownloadCurrentSize;
		/** 显示总大小 */
		TextView mDownloadTotalSize;

		/** 显示附带信息 */
		TextView mTextViewTips;

		/** 显示进度条信息 */
		ProgressBar mProgressBar;
		/** 控制-删除按钮 */
		Button mButtonCancel;
		/** 控制-暂停按钮 */
		Button mButtonPause;
		/** 控制-恢复按钮 */
		Button mButtonResume;
	}

}
