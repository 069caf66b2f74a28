/*
 * Keeps an images directory under the app cache and writes a 1x1 white PNG there for uploads that
 * have no image.
 */
package com.sylero.logistics.user.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class ImageFileUtils {

	/**
	 * 图片缓存目录（应用缓存目录下的 images），不存在时创建
	 */
	public static File getImageCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 没有图片可传时上传的占位图片：一张 1x1 的白色 PNG
	 */
	public static File createTestImage(Context context) {
		File file = new File(getImageCacheDir(context), "test_image.png");
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// A new bitmap is transparent, so it is painted white first.
		bitmap.eraseColor(Color.WHITE);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// The failure is only logged, and the file is returned anyway.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return file;
	}
}
