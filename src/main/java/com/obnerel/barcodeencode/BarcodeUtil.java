package com.obnerel.barcodeencode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes a QR code of a text and saves it as a PNG at ActSaveBarcode.getBarcodeImgSavePath.
 */
public class BarcodeUtil {

	private static final String TAG = "BarcodeUtil";
	private static final int SIZE = 400;

	/**
	 * type "TEXT_TYPE": the data is plain text and is encoded as it is. Touches no view, so it runs
	 * on any thread.
	 */
	public void encodeBarcode(String type, String data, Activity act) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			String path = ActSaveBarcode.getBarcodeImgSavePath(act.getApplicationContext());
			boolean saved = FileUtil.saveImgAsFile(bmp, path);
			MLog.d(TAG, "encodeBarcode() " + type + " saved=" + saved + " " + path);
		} catch (WriterException e) {
			MLog.e(TAG, "encodeBarcode()", e);
		}
	}
}
