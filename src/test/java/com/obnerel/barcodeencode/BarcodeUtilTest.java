/*
 * Encodes a URL as a QR code with BarcodeUtil, reads the image back from the path ActSaveBarcode
 * reports for the activity, and decodes it with ZXing. The test passes only if the decoded text
 * equals the text that was encoded.
 */
package com.obnerel.barcodeencode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeUtilTest {

	@Test
	public void qrCodeOfTheTextIsSavedWhereTheSettingsShowIt() throws Exception {
		Activity act = Robolectric.setupActivity(Activity.class);
		new BarcodeUtil().encodeBarcode("TEXT_TYPE", "http://apps.example:9090/app/1", act);
		Bitmap bmp = BitmapFactory.decodeFile(ActSaveBarcode.getBarcodeImgSavePath(act));
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		// Copies the pixels row by row as ARGB ints, the layout RGBLuminanceSource expects.
		// HybridBinarizer then reduces them to black and white for QRCodeReader.
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals("http://apps.example:9090/app/1", new QRCodeReader().decode(image).getText());
	}
}
