/*
 * Resizes a bitmap to an exact size, or clips one to rounded corners. Both return a bitmap built
 * from the input.
 */
package com.dorvabex.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片缩放与圆角
 */
public class BitmapUtils {

  /**
   * 缩放到 width x height
   */
  public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
    Matrix matrix = new Matrix();
    // The x and y factors are independent, so the aspect ratio is not kept: 200x100 to 100x100
    // scales by 0.5 and 1.
    matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  /**
   * 切成圆角，roundPx 为圆角半径（像素）
   */
  public static Bitmap toRoundCorner(Bitmap bitmap, float roundPx) {
    // ARGB_8888 has an alpha channel, so the cut-off corners can be transparent.
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    canvas.drawARGB(0, 0, 0, 0);
    canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
    // SRC_IN draws the source only where the rounded rectangle has already made pixels opaque, so
    // the corners stay transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return output;
  }
}
