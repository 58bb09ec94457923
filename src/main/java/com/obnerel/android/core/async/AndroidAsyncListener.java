package com.obnerel.android.core.async;

/**
 * Callbacks of one request: onStart, then onComplete (the bean may be null) or onException. They
 * run on the thread that does the request.
 */
public abstract class AndroidAsyncListener {
	public abstract void onStart(RequestParam requestParam);

	public abstract void onComplete(ResponseBean responseBean);

	public abstract void onException(Exception e);
}
