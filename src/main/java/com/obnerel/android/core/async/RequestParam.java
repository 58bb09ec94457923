package com.obnerel.android.core.async;

/**
 * Base of the request parameters handed to AndroidAsyncListener.onStart.
 */
public class RequestParam {
}
