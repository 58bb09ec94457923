package com.welrerio.ge.bean;

/**
 * The state of one download: DownService fills it, the demo screen shows it.
 */
public class DownBean {
	public static final int STATE_DOWNLOADING = 0;
	public static final int STATE_FINISHED = 1;
	public static final int STATE_CANCELED = 2;
	public static final int STATE_FAILED = 3;

	public String url;
	public String title;
	/** The file it is saved to. */
	public String path;
	public volatile long downSize;
	/** Bytes in all; -1 while the server has not said. */
	public volatile long totalSize = -1;
	/** Bytes per second since the start. */
	public volatile double speed;
	public volatile int state = STATE_DOWNLOADING;
}
