package com.obnerel.reader;

import android.app.Application;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.reader.bean.BookWeb;

/**
 * App-wide state: the config from the update server and the book being opened.
 */
public class MyApplication extends Application {

	private volatile UpdateBean mPlugConfig;
	private BookWeb mCurrentBook;

	public UpdateBean getPlugConfig() {
		return mPlugConfig;
	}

	public void setPlugConfig(UpdateBean plugConfig) {
		mPlugConfig = plugConfig;
	}

	public BookWeb getCurrentBook() {
		return mCurrentBook;
	}

	public void setCurrentBook(BookWeb currentBook) {
		mCurrentBook = currentBook;
	}
}
