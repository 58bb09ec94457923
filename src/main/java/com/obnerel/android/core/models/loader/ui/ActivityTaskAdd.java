/*
 * Confirmation screen for queueing a single download. It shows the resource address held in
 * tempPath, and on confirm passes that address to the shared task manager. Either button closes
 * the screen.
 */
package com.obnerel.android.core.models.loader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnerel.android.core.R;
import com.obnerel.android.core.models.loader.DownlaodTaskManagerImpl;
import com.obnerel.android.core.models.loader.IDownloadTaskManager;

public class ActivityTaskAdd extends Activity implements View.OnClickListener {
    private final String NEXT_LINE = "\n";
    private IDownloadTaskManager mDownlaodTaskManager;
    /** 确定添加 */
    Button mButtonComform;
    /** 取消 */
    Button mButtonCancel;
    /** 信息展示 */
    TextView mTextViewShow;
    String tempPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is fetched with the application context rather than the activity itself.
        mDownlaodTaskManager = DownlaodTaskManagerImpl.getInstance(getApplicationContext());

        setContentView(R.layout.actvity_task_add);
        initViews();
        // initATaskInfo must run before updataTaskInfo; otherwise tempPath is still null and the
        // text reads "resourcePath:null".
        initATaskInfo();
        updataTaskInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        mButtonComform = (Button) findViewById(R.id.comform);
        mButtonCancel = (Button) findViewById(R.id.cancel);
        mButtonComform.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);

        mTextViewShow = (TextView) findViewById(R.id.show_info);
    }

    public void initATaskInfo() {
        tempPath = "http://dldir1.qq.com/qqmi/QQLive_Android_2.5.6.5502_for_offical_website.apk";
    }

    public void updataTaskInfo() {
        // Builds two lines, "TaskInfo:" and "resourcePath:" followed by the path, each ending with
        // NEXT_LINE.
        StringBuffer mStringBuffer = new StringBuffer("TaskInfo:" + NEXT_LINE);
        mStringBuffer.append("resourcePath:" + tempPath + NEXT_LINE);
        mTextViewShow.setText(mStringBuffer.toString());
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.comform) {
            mDownlaodTaskManager.addDownloadTaskByUrl(tempPath);
        }
        // Runs for any click, so cancel also closes the screen; confirm queues the task first and
        // then closes.
        finish();
    }

}
