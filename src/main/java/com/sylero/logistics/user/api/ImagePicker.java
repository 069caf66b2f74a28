/*
 * Static fields hold one pending request. pickImage stores the listener, target file, aspect ratio
 * and output size, then launches a content picker. handleActivityResult uses the listener once: it
 * decodes the chosen image, crops it at the centre to the aspect ratio, scales it to the output
 * size, writes a JPEG and reports either the bitmap or a cancel. A second pickImage call before
 * the result arrives replaces the first request.
 */
package com.sylero.logistics.user.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选取图片：向系统要一张图片，按给定比例居中裁剪并缩放到给定大小，写入给定文件，再交给监听器。
 * 调用方在 onActivityResult 里转给 handleActivityResult。
 */
public class ImagePicker {

	/** 选图的请求码（1 在调用方另有用途，不可用） */
	public static final int REQUEST_PICK_IMAGE = 0x3a1;

	/**
	 * Non-null only while a pick is pending.
	 */
	private static ImageResultListener listener;
	private static File cropFile;
	private static int aspectX, aspectY, outputX, outputY;

	public interface ImageResultListener {
		void onImageObtained(Bitmap bitmap);

		void onCancel();
	}

	/**
	 * @param out 裁剪后的图片写入的文件
	 * @param ax,ay 裁剪比例
	 * @param w,h 输出大小（像素）
	 * @param anchor 调用方的标题栏，这里不用
	 */
	public static void pickImage(Activity activity, ImageResultListener resultListener, File out, int ax, int ay,
			int w, int h, View anchor) {
		listener = resultListener;
		cropFile = out;
		aspectX = ax;
		aspectY = ay;
		outputX = w;
		outputY = h;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	/**
	 * 处理选图结果；其他请求码不处理
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		if (requestCode != REQUEST_PICK_IMAGE || listener == null) {
			return;
		}
		ImageResultListener resultListener = listener;
		// Cleared before the callbacks, so a repeated result is ignored.
		listener = null;
		Bitmap bitmap = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			bitmap = crop(activity, data.getData());
		}
		if (bitmap != null) {
			resultListener.onImageObtained(bitmap);
		} else {
			resultListener.onCancel();
		}
	}

	private static Bitmap crop(Activity activity, Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decode(activity, uri, opts);
			// 先按输出大小缩小解码，避免大图占满内存
			opts.inSampleSize = 1;
			// Doubles the sample size while halving still keeps both sides at least the output
			// size. Example: 4000x3000 for 400x300 goes 2, 4, 8, then 16 would give 250 < 400, so
			// it stops at 8 and decodes 500x375.
			while (opts.outWidth / (opts.inSampleSize * 2) >= outputX
					&& opts.outHeight / (opts.inSampleSize * 2) >= outputY) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			Bitmap src = decode(activity, uri, opts);
			if (src == null) {
				return null;
			}
			int w = src.getWidth();
			int h = src.getHeight();
			int cw = w;
			// Takes the largest centred crop at aspectX:aspectY. With 500x375 at 1:1, ch = 500 >
			// 375, so the crop is 375x375 at offset (62, 0).
			int ch = w * aspectY / aspectX;
			if (ch > h) {
				ch = h;
				cw = h * aspectX / aspectY;
			}
			Bitmap cropped = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
			// Scales to the exact output size.
			Bitmap result = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
			cropFile.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(cropFile);
			try {
				result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(Activity activity, Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = activity.getContentResolver().openInputStream(uri);
		// A null stream becomes an IOException, so crop returns null.
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
