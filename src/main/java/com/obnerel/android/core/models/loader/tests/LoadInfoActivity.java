/*
 * Test screen that runs one hard-coded HTTP download and shows its progress in text views and a
 * progress bar. A begin click builds and starts a new DownloadTaskInfo with this activity as its
 * listener, and a pause click pauses the current task. Every listener callback only stores the
 * reported task in tempDownloadTaskInfo and posts UI_FRESH_PB. All view writes therefore happen in
 * UIHandler, on the thread that created it in initViews. The handler turns the task's status,
 * error and file-type codes into labels through the three lookup methods at the end.
 */
package com.obnerel.android.core.models.loader.tests;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.loader.DownloadTaskInfo;
import com.obnerel.android.core.models.loader.DownloadThread;
import com.obnerel.android.core.models.loader.OnDownloadEventListener;
import com.obnerel.android.core.models.loader.databasea.DBManagerImpl;
import com.obnerel.android.core.models.loader.databasea.IDBManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 *下载任务信息显示页
 * 
 */
public class LoadInfoActivity extends LoadTestDataActivity implements
	View.OnClickListener ,OnDownloadEventListener{

    /**
     * Message code that makes UIHandler redraw every field from tempDownloadTaskInfo.
     */
    private final int UI_FRESH_PB = 1000;//刷新进度
    private final int UI_FRESH_INFO = 1001;//刷新任务信息数据
    
    Button mButtonTestDownloadBegin;
    Button mButtonTestDownloadPause;
    
    TextView mTextViewFileTitle;
    TextView mTextViewFileLink;
    TextView mTextViewFileName;
    TextView mTextViewFilePath;
    TextView mTextViewFileLocation;
    TextView mTextViewFileSize;
    TextView mTextViewFileType;
    TextView mTextViewState;
    TextView mTextViewInfo;
    TextView mTextViewCurrentSize;
    TextView mTextViewSate;
    TextView mTextViewSpeed;
    ProgressBar mProgressBar;
    
    UIHandler mHandler;
    
    DownloadTaskInfo mDownloadTaskInfo;
    /**
     * Latest task passed to any listener callback; callbacks write it and UIHandler reads it
     * later, so each message shows whatever was stored last when it is handled, not when it was
     * sent.
     */
    DownloadTaskInfo tempDownloadTaskInfo;
    DownloadThread mDownloadThread;
    IDBManager mDBManager;
    
    StringBuffer mTempStringBugffer = new StringBuffer();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.actvity_downloader_info);
	initDatas();
	initViews();
    }
    
    private void initDatas(){
	mDBManager = DBManagerImpl.getInstance(this);
    }
    
    private void initViews(){
	// Created without a Looper argument during onCreate, so it binds to the main thread and
	// handleMessage runs there whichever thread posts to it.
	mHandler = new UIHandler();
	mButtonTestDownloadBegin = (Button) findViewById(R.id.down_begin);
	mButtonTestDownloadBegin.setOnClickListener(this);
	mButtonTestDownloadPause = (Button) findViewById(R.id.down_pause);
	mButtonTestDownloadPause.setOnClickListener(this);
	mTextViewFileTitle = (TextView)findViewById(R.id.tv_filetitle);
	mTextViewFileLink = (TextView)findViewById(R.id.tv_filenurl);
	mTextViewState = (TextView)findViewById(R.id.tv_downloadstate);
	mTextViewInfo = (TextView)findViewById(R.id.tv_fileinfo);
	mTextViewFileName = (TextView)findViewById(R.id.tv_filename);
	mTextViewFileType = (TextView)findViewById(R.id.tv_filetype);
	mTextViewFileSize = (TextView)findViewById(R.id.tv_filesize);
	mTextViewFilePath = (TextView)findViewById(R.id.tv_filepath);
	mTextViewFileLocation = (TextView)findViewById(R.id.tv_filelocation);
	mTextViewCurrentSize = (TextView)findViewById(R.id.tv_currentsize);
	mTextViewSpeed = (TextView)findViewById(R.id.tv_speed);
	mProgressBar = (ProgressBar)findViewById(R.id.pb);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.down_begin:
	    doTestSingeThread();
	    break;
	case R.id.down_pause:
	    // Pause needs a task started by the begin button first; before that the click does
	    // nothing.
	    if (mDownloadTaskInfo != null) {
		mDownloadTaskInfo.pauseTask();
	    }
	    break;
	}
    }

    
    /**
     * 测试基本的HTTP下载,不开启线程管理器
     */
    private void doTestSingeThread() {

	// Each begin click replaces mDownloadTaskInfo with a fresh task, so pause only reaches the
	// newest one.
	mDownloadTaskInfo = new DownloadTaskInfo(this);
	mDownloadTaskInfo.resourceId = "TestResourceId000101";
	mDownloadTaskInfo.fileName = "SingleDownloadTest";
	 mDownloadTaskInfo.resourceUrl = "http://dldir1.qq.com/qqmi/QQLiveHD_Android_1.3.0.4112.apk";
	
	mDownloadTaskInfo.init(this);
	mDownloadTaskInfo.setDefaultValueIfNeed();
	// The listener is attached before startTask, so events raised once the task starts reach this
	// activity.
	mDownloadTaskInfo.setmListener(this);
	mDownloadTaskInfo.startTask(this);
	
    }
    
    @Override
    public void downloadPreStart(DownloadTaskInfo item) {
       // Every callback does the same two steps and does not keep which event fired; only the
       // task's taskStatus and errorCode tell them apart on screen.
       tempDownloadTaskInfo = item;
       mHandler.sendEmptyMessage(UI_FRESH_PB);
    }

    @Override
    public void downloadRunning(DownloadTaskInfo item) {
	tempDownloadTaskInfo = item;
	mHandler.sendEmptyMessage(UI_FRESH_PB);
    }
    
    @Override
    public void downloadFinish(DownloadTaskInfo item) {
	tempDownloadTaskInfo = item;
	mHandler.sendEmptyMessage(UI_FRESH_PB);
    }

    @Override
    public void downloadError(DownloadTaskInfo item) {
	tempDownloadTaskInfo = item;
	mHandler.sendEmptyMessage(UI_FRESH_PB);
    }

    @Override
    public void downloadCancel(DownloadTaskInfo item) {
	tempDownloadTaskInfo = item;
	mHandler.sendEmptyMessage(UI_FRESH_PB);
    }

    @Override
    public void downloadFail(DownloadTaskInfo item) {
	tempDownloadTaskInfo = item;
	mHandler.sendEmptyMessage(UI_FRESH_PB);
    }

    @Override
    public void downloadPause(DownloadTaskInfo item) {
	tempDownloadTaskInfo = item;
	mHandler.sendEmptyMessage(UI_FRESH_PB);
    }
    
    class UIHandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
		case UI_FRESH_PB:
		    // Skips the redraw until some callback has reported a task.
		    if (tempDownloadTaskInfo!=null) {
			mHandler.sendEmptyMessage(UI_FRESH_INFO);
			
			int tempState =  tempDownloadTaskInfo.taskStatus;
			int tempError =  tempDownloadTaskInfo.errorCode;
			long tempTotalSize =  tempDownloadTaskInfo.totalSize;
			long tempCurrSize =  tempDownloadTaskInfo.currentSize;
			int tempProgress = tempDownloadTaskInfo.progress;
			
			mTextViewFileTitle.setText(tempDownloadTaskInfo.resourceName);
			mTextViewFileLink.setText(tempDownloadTaskInfo.resourceUrl);
			mTextViewFileName.setText(tempDownloadTaskInfo.fileName);
			mTextViewFileType.setText(getTypeByCode(tempDownloadTaskInfo.fileType));
			
			// Shown when the task has no File object yet.
			String tempPathTemp = "--";
			if (tempDownloadTaskInfo.file!=null) {
			   tempPathTemp = tempDownloadTaskInfo.file.getPath();
			}
			mTextViewFilePath.setText(tempPathTemp);
			
			mTextViewFileLocation.setText(tempDownloadTaskInfo.filePath);
			
			mTextViewFileSize.setText(String.valueOf(tempTotalSize));
			mTextViewCurrentSize.setText(String.valueOf(tempCurrSize));
			// Speed is not computed; this field always reads "--".
			mTextViewSpeed.setText("--");
			
			// Example: status 2, 512 of 2048 bytes and error -1 give "下载中...(512/2048:25%)" with
			// nothing appended.
			mTextViewState.setText(getStateByCode(tempState) + "("
					+ tempCurrSize + "/" + tempTotalSize + ":"
					+ getProgress(tempCurrSize, tempTotalSize) + "%)"
					+ getMsgByCode(tempError));
			
			
			// The bar uses the task's own progress field, not the percentage from getProgress, so
			// the bar and the text can differ.
			mProgressBar.setMax(100);
			mProgressBar.setProgress(tempProgress);
			mProgressBar.invalidate();
		    }
		    break;
		default:
		   break;
	    }
	}
    }
    
    
    /**
     * Returns "0.00" when either size is zero or negative, "100" once current reaches or passes
     * total, and otherwise a whole percentage.
     */
    private String getProgress(long currentSize, long totalSize) {
	String tempString = "0.00";
	if (currentSize > 0 && totalSize > 0) {
	    if (currentSize < totalSize) {
		NumberFormat formatter = new DecimalFormat("0");
		// 100 * currentSize / totalSize is long division, so the fraction is dropped before the
		// Double is made: 1999 of 2000 gives 99, not 100.
		Double x = new Double(100 * currentSize / totalSize);
		tempString = formatter.format(x);
	    } else {
		tempString = "100";
	    }
	}
	return tempString;
    }
    
    /**
     * Maps file-type codes -1 and 1 to 7 to labels; 0 and any other code keep the initial fallback
     * label.
     */
    private String getTypeByCode(int code){
	String tempString = "位置类型";
	switch (code) {
		case -1:
		  tempString = "UNKOWN（未知）";
		  break;
		case 1:
		  tempString = "APPLICATION（应用）";
		  break;
		case 2:
		  tempString = "IMAGE（图像）";
		  break;
		case 3:
		  tempString = "AUDIO（音频）";
		  break;
		case 4:
		  tempString = "VIDEO（视频）";
		  break;
		case 5:
		  tempString = "TEXT（文本）";
		  break;
		case 6:
		  tempString = "OHTER（其它）";
		  break;
		case 7:
		  tempString = "MUSIC（音乐）";
		  break;
		default:
		    break;
	}
	return tempString;
    }

    
// 2:下载中;
// 3:下载完成;
// 4:下载失败;
// 5:下载暂停;
// 6:下载异常; 
// 7:下载取消;
// 8:不能下载;
// 9:等待中
    private String getStateByCode(int code){
	// Codes 2 to 9 get a label; 1, -1 and any other code give an empty string, so the state text
	// then starts with the bracketed sizes.
	String tempString = "";
	switch (code) {
		case 2:
		    tempString = "下载中...";
		  break;
		case 3:
		    tempString = "下载成功";
		  break;
		case 4:
		    tempString = "下载失败";
		  break;
		case 5:
		    tempString = "下载暂停";
		  break;
		case 6:
		    tempString = "下载异常";
		  break;
		case 7:
		    tempString = "下载取消";
		  break;
		case 8:
		    tempString = "不能下载";
		  break;
		case 9:
		    tempString = "等待中...";
		  break;
		case 1:
		case -1:
		default:
		   break;
	}
	return tempString;
    }
    
    /**
     * Error codes 1 to 6 map to messages appended right after the closing bracket of the state
     * text; -1 and unknown codes add nothing.
     */
    private String getMsgByCode(int code){
	String tempString = "";
	switch (code) {
		case -1:
		  tempString = "";
		  break;
		case 6:
		    tempString = "未知异常";
		  break;
		case 4:
		    tempString = "网络异常";
		  break;
		case 1:
		    tempString = "SD卡不可用";
		  break;
		case 3:
		    tempString = "存储空间异常";
		  break;
		case 5:
		    tempString = "下载链接异常";
		  	break;
		case 2:
		    tempString = "下载处理异常";
		  	break;
		default:
		    break;
	}
	return tempString;
    }

}
