/*
 * Test menu for the download module, built from five buttons. One button opens the single-download
 * info screen and finishes this one. Two buttons start or stop the shared task manager. The other
 * two open the task-adding and task-list screens. The manager comes from
 * DownlaodTaskManagerImpl.getInstance in initDatas and is used only by the start and stop clicks.
 */
package com.obnerel.android.core.models.loader.tests;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obnerel.android.core.models.loader.ui.ActivityAllDownloadTasks;
import com.obnerel.android.core.models.loader.ui.ActivityTaskAdd;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.loader.DownlaodTaskManagerImpl;
import com.obnerel.android.core.models.loader.IDownloadTaskManager;

/**
 * 下载测试主页面
 * 
 */
public class LoadTestActivity extends LoadTestDataActivity implements
	View.OnClickListener {

    Button mButtonTestSingeThread;
    Button mButtonTestServiceOpen;
    Button mButtonTestServiceClose;
    Button mButtonAdd;
    Button mButtonTaskList;

    /**
     * Shared manager for the start and stop clicks; set in onCreate, before any click can arrive.
     */
    IDownloadTaskManager mDownlaodTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.actvity_downloader_test);
	initViews();
	initDatas();
    }
    
    private void initViews(){
	mButtonTestSingeThread = (Button) findViewById(R.id.download_test_singe_thread);
	mButtonTestSingeThread.setOnClickListener(this);
	mButtonTestServiceOpen = (Button) findViewById(R.id.download_test_serviec_open);
	mButtonTestServiceOpen.setOnClickListener(this);
	mButtonTestServiceClose = (Button) findViewById(R.id.download_test_serviec_close);
	mButtonTestServiceClose.setOnClickListener(this);
	mButtonAdd = (Button) findViewById(R.id.downlaod_add);
	mButtonAdd.setOnClickListener(this);
	mButtonTaskList = (Button) findViewById(R.id.downlaod_list);
	mButtonTaskList.setOnClickListener(this);
    }
    
    private void initDatas(){
	mDownlaodTaskManager = DownlaodTaskManagerImpl.getInstance(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.download_test_singe_thread:
	    go2LoadInfo();
	    break;
	case R.id.download_test_serviec_open:
	    mDownlaodTaskManager.startManager();
	    break;
	case R.id.download_test_serviec_close:
	    mDownlaodTaskManager.stopManager();
	    break;
	case R.id.downlaod_add:
	    startActivity(new Intent(this, ActivityTaskAdd.class));
	    break;
	case R.id.downlaod_list:
	    startActivity(new Intent(this, ActivityAllDownloadTasks.class));
	    break;
	}
    }

    
    private void go2LoadInfo(){
	Intent intent = new Intent(this,LoadInfoActivity.class);
	startActivity(intent);
	// This screen finishes after launching LoadInfoActivity, so pressing back there does not
	// return here.
	finish();
    }
}
