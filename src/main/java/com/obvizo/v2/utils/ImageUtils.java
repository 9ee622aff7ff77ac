/*
 * Makes a rounded-corner copy of a bitmap by painting it as a clamped shader into a round
 * rectangle the size of the source.
 */
package com.obvizo.v2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap shaping helpers.
 */
public class ImageUtils {

	/** A copy of the bitmap with its corners rounded by radiusPx (null stays null) */
	public static Bitmap getRoundedCornerBitmap(Bitmap b, int radiusPx) {
		if (b == null)
			return null;
		Bitmap result = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Pixels outside the rounded corners are never painted and stay transparent in the new
		// ARGB_8888 bitmap; a radius of 0 gives a plain copy.
		new Canvas(result).drawRoundRect(new RectF(0, 0, b.getWidth(), b.getHeight()), radiusPx, radiusPx, paint);
		return result;
	}
}
