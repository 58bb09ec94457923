package com.obnerel.android.core.async;

/**
 * Base of the responses handed to AndroidAsyncListener.onComplete.
 */
public class ResponseBean {
}
