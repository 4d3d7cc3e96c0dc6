/*
 * Encodes a string as a QR code of exactly w by h pixels with a UTF-8 hint, then copies it into an
 * ARGB bitmap with set modules black and the rest white. A WriterException gives null, while blank
 * content raises IllegalArgumentException, which the catch does not handle, so it reaches the
 * caller.
 */
package com.pelverix.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码帮助类
 *
 * 把字符串转换为二维码图片
 */
public class QrCodeUtil {

	/**
	 * 把字符串转换成固定宽高的二维码
	 */
	public static Bitmap createQrCode(String str, int w, int h){
		Bitmap bitmap=null;
		try {
			if (str == null||"".equals(str) || str.trim().length() == 0) {
				throw new IllegalArgumentException("Content is null");
			}
			int WIDTH=w;// 二维码图片宽度
			int HEIGHT=h;//二维码图片高度
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			BitMatrix matrix = qrCodeWriter.encode(str, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hst);

			int[] pixels = new int[WIDTH * HEIGHT];
			for (int y = 0; y < HEIGHT; y++) {
				for (int x = 0; x < WIDTH; x++) {
					if (matrix.get(x, y)) {
						// Row-major index with stride WIDTH, matching setPixels: in a 200-wide
						// code, (3, 2) is 2*200+3 = 403.
						pixels[y * WIDTH + x] = 0xFF000000;
					}else {
						pixels[y * WIDTH + x] = 0xFFFFFFFF;
					}
				}
			}
			bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
