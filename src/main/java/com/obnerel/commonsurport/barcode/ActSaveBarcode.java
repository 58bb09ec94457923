package com.obnerel.commonsurport.barcode;

import android.content.Context;

import com.obnerel.commonsurport.imgload.MyFilesManager;

/**
 * Where the share barcode image is kept.
 */
public class ActSaveBarcode {

	/** the full path of the barcode PNG file */
	public static String getBarcodeImgSavePath(Context context) {
		return MyFilesManager.getTwoLelDir("barcode", context) + "barcode.png";
	}
}
