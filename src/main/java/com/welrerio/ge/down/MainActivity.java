/*
 * An activity that starts and binds DownService, wires up the cancel and start buttons, and shows
 * download text and progress. Download events reach the UI through MessageHandler, which
 * sendMessage feeds with a what code. round turns byte counts into short K or M text for display.
 */
package com.welrerio.ge.down;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.service.DownService;
import com.welrerio.ge.util.MMYLog;
import com.sybera.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MainActivity extends Activity {
	private final int UPDATE_DOWN_MESS = 1;
	private Button button;
	private Button cancel=null;
	EditText edit = null, title = null;	
	DownService downService =null;
	TextView tv_down_mess=null;
	TextView tv_downSpeed=null;
	ProgressBar pb_downloadbar=null;
	private void log(String str){
		MMYLog.i(getClass().toString(), str);
	}
	private void logError(Throwable e){
		MMYLog.e(getClass().toString(), e);
	}
	StringBuilder sb=new StringBuilder();
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * obtainMessage takes a pooled Message bound to handler. Since handler is created as a field
	 * on the main thread, the message is handled there.
	 */
	final void sendMessage(int what){
		Message msg=handler.obtainMessage();
			msg.what=what;
		handler.sendMessage(msg);
	}
	/**
	 * Needs downService to have been assigned first, otherwise this throws NullPointerException.
	 */
	final void setDownListener(){
		downService.setOnDownListener(new DownloadListener(this));
	}
	DownBean downBean =null;
	Handler handler = new MessageHandler(this);
	/**
	 * Starting the service as well as binding it keeps it alive after the activity unbinds.
	 * BIND_AUTO_CREATE creates it if it is not running.
	 */
	private void binService() {
		Intent intent=new Intent(this,DownService.class);
		this.startService(intent);
		DownServiceConnection downServiceConnection=new DownServiceConnection(this);
		this.bindService(intent, downServiceConnection,BIND_AUTO_CREATE );
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_layout);
		button = (Button) findViewById(cc.appmaker.A1432.R.string.xlistview_header_hint_normal);
		title = (EditText) findViewById(R.string.action_settings);
		edit = (EditText) this.findViewById(R.string.hello_world);

	button = (Button) findViewById(cc.appmaker.A1432.R.string.xlistview_header_hint_normal);
	cancel = (Button) findViewById(cc.appmaker.A1432.R.string.xlistview_header_hint_ready);
	pb_downloadbar=(ProgressBar)findViewById(cc.appmaker.A1432.R.string.xlistview_header_hint_loading);
	tv_down_mess=(TextView)findViewById(cc.appmaker.A1432.R.string.xlistview_footer_hint_normal);
	tv_downSpeed=(TextView)findViewById(R.string.xlistview_header_last_time);
	binService();

	cancel.setOnClickListener(new CancelClickListener(this));
	button.setOnClickListener(new ButtonClickListener(this));

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * double转换为M，KB
	 * 
	 * @param value
	 * @return
	 */
	public static String round(double value) {

		// Zero, negative or NaN input returns the empty string.
		String res = "";
		if (value > 0) {

			// "#.0" has no required integer digit, so 512 bytes gives 0.5 and then ".5K".
			DecimalFormat df2 = new DecimalFormat("#.0");
			double s1 = value / 1024;
			// s1 is in kilobytes. Above 1024 KB the result becomes megabytes with two decimals, so
			// 2097152 bytes gives 2048 KB and then "2.00M".
			if (s1 > 1024) {// 单位M
				DecimalFormat df3 = new DecimalFormat("#.00");
				res = df3.format(new BigDecimal(s1 / 1024)) + "M";
			} else {
				res = df2.format(new BigDecimal(s1)) + "K";// 单位K
			}
		}
		return res;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
